/*
 * Builds the preset numbering definitions. Each one is a NumberingDefinition with a LEVEL_ID value
 * and nine level holders under ids 804 to 812, and createLevel makes every level. createPreset
 * picks a builder by preset id, and the bullet and number builders let the caller set only level
 * 0, filling levels 1 to 8 from fixed cycles.
 */
package com.lanrobex.office.word.props;

import com.lanrobex.office.util.UnitConverter;

public class ListNumbering
{
    public static final int DECIMAL = 0;
    public static final int PRESET_1 = 1;
    public static final int PRESET_6 = 6;
    public static final int PRESET_3 = 3;
    public static final int PRESET_7 = 7;
    public static final int PRESET_5 = 5;
    public static final int PRESET_9 = 9;
    public static final int PRESET_8 = 8;
    public static final int PRESET_11 = 11;
    public static final int PRESET_2 = 2;
    public static final int PRESET_4 = 4;
    public static final int PRESET_10 = 10;
    
    public static NumberingDefinition createPreset(final int preset) {
        NumberingDefinition answer;
        // Java matches a case label regardless of its place in the switch, so default covers only
        // ids outside 0 to 11. For example, 9 builds the multilevel decimal list and 12 falls back
        // to the same outline as PRESET_8.
        switch (preset) {
            default: {
                answer = createDefaultOutline();
                break;
            }
            case PRESET_8: {
                answer = createDefaultOutline();
                break;
            }
            case PRESET_11: {
                // The three bullet presets differ only in the level-0 character, and all of them
                // pass format 23 with follow 0.
                answer = createBulletLevels(23, 0, 0, "\u25aa");
                break;
            }
            case PRESET_10: {
                answer = createBulletLevels(23, 0, 0, "\u25e6");
                break;
            }
            case 9: {
                answer = createMultilevelDecimal();
                break;
            }
            case PRESET_7: {
                // Number presets pass the level-0 format, follow and pattern. PRESET_7 and
                // PRESET_6 differ only in format 4 against 0.
                answer = createNumberLevels(4, 0, 0, "%1)");
                break;
            }
            case PRESET_6: {
                answer = createNumberLevels(0, 0, 0, "%1)");
                break;
            }
            case PRESET_5: {
                // PRESET_5 and PRESET_4 pass follow 2, so createNumberLevels adds 18 points of
                // indent to all nine levels.
                answer = createNumberLevels(2, 2, 0, "%1.");
                break;
            }
            case PRESET_4: {
                answer = createNumberLevels(1, 2, 0, "%1.");
                break;
            }
            case PRESET_3: {
                answer = createNumberLevels(4, 0, 0, "%1.");
                break;
            }
            case PRESET_2: {
                answer = createNumberLevels(3, 0, 0, "%1.");
                break;
            }
            case PRESET_1: {
                answer = createBulletLevels(23, 0, 0, "\u2022");
                break;
            }
            case 0: {
                answer = createNumberLevels(0, 0, 0, "%1.");
                break;
            }
        }
        return answer;
    }
    
    /**
     * Each level's pattern repeats those of the levels above it, for example "%1.%2.%3." for level
     * 2. LEVEL_ID is 1 here, as in the default outline, while the bullet and number builders use
     * 0.
     */
    private static NumberingDefinition createMultilevelDecimal() {
        final NumberingDefinition nd = new NumberingDefinition();
        nd.putProperty(NumberingDefinition.LEVEL_ID, IntProperty.of(1));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_804, new PropertyHolder(createLevel(0, 0, 0, 0, 0, "%1.")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_805, new PropertyHolder(createLevel(1, 0, 0, 0, 0, "%1.%2.")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_806, new PropertyHolder(createLevel(2, 0, 0, 0, 0, "%1.%2.%3.")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_807, new PropertyHolder(createLevel(3, 0, 0, 0, 0, "%1.%2.%3.%4.")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_808, new PropertyHolder(createLevel(4, 0, 0, 0, 0, "%1.%2.%3.%4.%5.")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_809, new PropertyHolder(createLevel(5, 0, 0, 0, 0, "%1.%2.%3.%4.%5.%6.")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_810, new PropertyHolder(createLevel(6, 0, 0, 0, 0, "%1.%2.%3.%4.%5.%6.%7.")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_811, new PropertyHolder(createLevel(7, 0, 0, 0, 0, "%1.%2.%3.%4.%5.%6.%7.%8.")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_812, new PropertyHolder(createLevel(8, 0, 0, 0, 0, "%1.%2.%3.%4.%5.%6.%7.%8.%9.")));
        return nd;
    }
    
    /**
     * Format and follow run through the cycle (0,0), (4,0), (2,2) every three levels, with
     * patterns "%n)", "(%n)" and "%n." for each group of three.
     */
    private static NumberingDefinition createDefaultOutline() {
        final NumberingDefinition nd = new NumberingDefinition();
        nd.putProperty(NumberingDefinition.LEVEL_ID, IntProperty.of(1));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_804, new PropertyHolder(createLevel(0, 0, 0, 0, 0, "%1)")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_805, new PropertyHolder(createLevel(1, 4, 0, 0, 0, "%2)")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_806, new PropertyHolder(createLevel(2, 2, 2, 0, 0, "%3)")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_807, new PropertyHolder(createLevel(3, 0, 0, 0, 0, "(%4)")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_808, new PropertyHolder(createLevel(4, 4, 0, 0, 0, "(%5)")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_809, new PropertyHolder(createLevel(5, 2, 2, 0, 0, "(%6)")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_810, new PropertyHolder(createLevel(6, 0, 0, 0, 0, "%7.")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_811, new PropertyHolder(createLevel(7, 4, 0, 0, 0, "%8.")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_812, new PropertyHolder(createLevel(8, 2, 2, 0, 0, "%9.")));
        return nd;
    }
    
    /**
     * Only level 0 uses the caller's format, follow, alignment and text. Levels 1 to 8 cycle
     * through three bullet characters with follow 0 or 2.
     */
    private static NumberingDefinition createBulletLevels(final int numberFormat, final int follow, final int alignment, final String text) {
        final NumberingDefinition nd = new NumberingDefinition();
        nd.putProperty(NumberingDefinition.LEVEL_ID, IntProperty.of(0));
        // The extra indent depends only on level 0's follow and applies to all nine levels. Every
        // bullet preset passes 0, so it is 0 there.
        final int indentToGutterPoints = (follow == 0) ? 0 : 18;
        nd.putProperty(NumberingDefinition.LEVEL_PROP_804, new PropertyHolder(createLevel(0, numberFormat, follow, alignment, indentToGutterPoints, text)));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_805, new PropertyHolder(createLevel(1, 23, 0, 0, indentToGutterPoints, "\u25e6")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_806, new PropertyHolder(createLevel(2, 23, 2, 0, indentToGutterPoints, "\u25aa")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_807, new PropertyHolder(createLevel(3, 23, 0, 0, indentToGutterPoints, "\u2022")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_808, new PropertyHolder(createLevel(4, 23, 0, 0, indentToGutterPoints, "\u25e6")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_809, new PropertyHolder(createLevel(5, 23, 2, 0, indentToGutterPoints, "\u25aa")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_810, new PropertyHolder(createLevel(6, 23, 0, 0, indentToGutterPoints, "\u2022")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_811, new PropertyHolder(createLevel(7, 23, 0, 0, indentToGutterPoints, "\u25e6")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_812, new PropertyHolder(createLevel(8, 23, 2, 0, indentToGutterPoints, "\u25aa")));
        return nd;
    }
    
    /**
     * Same shape as createBulletLevels, but levels 1 to 8 take number patterns "%2." to "%9." with
     * the format and follow cycle of the default outline.
     */
    private static NumberingDefinition createNumberLevels(final int numberFormat, final int follow, final int alignment, final String text) {
        final NumberingDefinition nd = new NumberingDefinition();
        nd.putProperty(NumberingDefinition.LEVEL_ID, IntProperty.of(0));
        final int indentToGutterPoints = (follow == 0) ? 0 : 18;
        nd.putProperty(NumberingDefinition.LEVEL_PROP_804, new PropertyHolder(createLevel(0, numberFormat, follow, alignment, indentToGutterPoints, text)));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_805, new PropertyHolder(createLevel(1, 4, 0, 0, indentToGutterPoints, "%2.")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_806, new PropertyHolder(createLevel(2, 2, 2, 0, indentToGutterPoints, "%3.")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_807, new PropertyHolder(createLevel(3, 0, 0, 0, indentToGutterPoints, "%4.")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_808, new PropertyHolder(createLevel(4, 4, 0, 0, indentToGutterPoints, "%5.")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_809, new PropertyHolder(createLevel(5, 2, 2, 0, indentToGutterPoints, "%6.")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_810, new PropertyHolder(createLevel(6, 0, 0, 0, indentToGutterPoints, "%7.")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_811, new PropertyHolder(createLevel(7, 4, 0, 0, indentToGutterPoints, "%8.")));
        nd.putProperty(NumberingDefinition.LEVEL_PROP_812, new PropertyHolder(createLevel(8, 2, 2, 0, indentToGutterPoints, "%9.")));
        return nd;
    }
    
    /**
     * Writes fixed level keys 900 to 908 and stores the pattern under 907 only when text is not
     * null. It then attaches a DefaultDocumentProperties under 909, holding two indents converted
     * from points to twips.
     */
    private static PropertyBuilder createLevel(final int levelIndex, final int numberFormat, final int follow, final int alignment, final int extraIndent, final String text) {
        final PropertyBuilder level = new PropertyBuilder();
        level.putProperty(900, IntProperty.of(1));
        level.putProperty(902, IntProperty.of(numberFormat));
        level.putProperty(903, IntProperty.of(0));
        level.putProperty(905, BoolValue.FALSE_VALUE);
        level.putProperty(906, IntProperty.of(alignment));
        level.putProperty(908, IntProperty.of(follow));
        if (text != null) {
            level.putProperty(907, new StringValue(text));
        }
        final DefaultDocumentProperties dp = new DefaultDocumentProperties();
        // The indent grows by 18 points per level. For example, level 2 with an extraIndent of 18
        // gives 18 + 3 * 18 = 72 points before conversion; key 202 always gets -18 points.
        final int pointsToTwips = UnitConverter.pointsToTwips(extraIndent + (levelIndex + 1) * 18);
        final int pointsToTwips2 = UnitConverter.pointsToTwips(-18);
        dp.putProperty(200, IntProperty.of(pointsToTwips));
        dp.putProperty(202, IntProperty.of(pointsToTwips2));
        level.putProperty(909, new ReferenceValue(dp));
        return level;
    }
}
