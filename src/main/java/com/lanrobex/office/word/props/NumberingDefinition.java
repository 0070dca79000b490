/*
 * The property collection type for numbering definitions, with the id constants used for its
 * entries, including the nine level ids 804 to 812. Its static setup builds defaultNumbering from
 * preset 8 and registers the class with ConstantNameRegistry, whose getName is what
 * PropertyCollection.toString uses for key labels.
 */
package com.lanrobex.office.word.props;

public class NumberingDefinition extends PropertyCollection
{
	public static final int NUMBERING_BASE_ID = 800;
    private static final int PRIVATE_BASE_ID = 800;
    public static final int LEVEL_PROP_804 = 804;
    public static final int LEVEL_PROP_805 = 805;
    public static final int LEVEL_PROP_806 = 806;
    public static final int LEVEL_PROP_807 = 807;
    public static final int LEVEL_PROP_808 = 808;
    public static final int LEVEL_PROP_809 = 809;
    public static final int LEVEL_PROP_810 = 810;
    public static final int LEVEL_PROP_811 = 811;
    public static final int LEVEL_PROP_812 = 812;
    public static final int LEVEL_ID = 801;
    public static final int LEVEL_STYLE_ID = 803;
    public static final int LEVEL_LIST_ID = 802;
    private static final long serialVersionUID = 1L;
    public static final NumberingDefinition defaultNumbering;
    /**
     * Lists the nine level ids in level order, the same ids ListNumbering writes for levels 0 to
     * 8.
     */
    public static final int[] levelPropertyIds;
    
    static {
        // createPreset builds a new NumberingDefinition during this class's initialization. levelPropertyIds is
        // still null while it runs, so nothing on that path may read it.
        defaultNumbering = ListNumbering.createPreset(8);
        levelPropertyIds = new int[] { 804, 805, 806, 807, 808, 809, 810, 811, 812 };
        try {
			// Looks up this same class by name. A failure is only printed, and static setup goes
			// on.
			ConstantNameRegistry.registerClass(Class.forName("com.lanrobex.office.word.props.NumberingDefinition"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
    }
}
