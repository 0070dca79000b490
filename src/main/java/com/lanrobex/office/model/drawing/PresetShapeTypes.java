/*
 * Maps a DrawingML preset geometry name to a numeric shape type by looking it up in one fixed list
 * of names. The number is the name's position plus one, so the order of the list is the mapping
 * itself, and 0 is left for a custom geometry or any unknown name. Each lookup is a linear,
 * case-sensitive scan.
 */
package com.lanrobex.office.model.drawing;

import java.util.Arrays;
import java.util.List;

/**
 * The DrawingML preset geometries (ST_ShapeType). A preset's shape type is its place in the
 * enumeration, counted from 1; 0 is a custom geometry.
 */
public class PresetShapeTypes {
	/**
	 * Built by splitting one long space-separated string; each piece must end with a space so its
	 * last name does not merge with the first name of the next piece. Inserting, removing or
	 * reordering a name shifts the type of every name after it, so new presets can only go at the
	 * end. The list from Arrays.asList has a fixed size.
	 */
	static final List<String> PRESETS = Arrays.asList(("line lineInv triangle rtTriangle rect "
			+ "diamond parallelogram trapezoid nonIsoscelesTrapezoid pentagon hexagon heptagon "
			+ "octagon decagon dodecagon star4 star5 star6 star7 star8 star10 star12 star16 star24 "
			+ "star32 roundRect round1Rect round2SameRect round2DiagRect snipRoundRect snip1Rect "
			+ "snip2SameRect snip2DiagRect plaque ellipse teardrop homePlate chevron pieWedge pie "
			+ "blockArc donut noSmoking rightArrow leftArrow upArrow downArrow stripedRightArrow "
			+ "notchedRightArrow bentUpArrow leftRightArrow upDownArrow leftUpArrow "
			+ "leftRightUpArrow quadArrow leftArrowCallout rightArrowCallout upArrowCallout "
			+ "downArrowCallout leftRightArrowCallout upDownArrowCallout quadArrowCallout "
			+ "bentArrow uturnArrow circularArrow leftCircularArrow leftRightCircularArrow "
			+ "curvedRightArrow curvedLeftArrow curvedUpArrow curvedDownArrow swooshArrow cube can "
			+ "lightningBolt heart sun moon smileyFace irregularSeal1 irregularSeal2 foldedCorner "
			+ "bevel frame halfFrame corner diagStripe chord arc leftBracket rightBracket "
			+ "leftBrace rightBrace bracketPair bracePair straightConnector1 bentConnector2 "
			+ "bentConnector3 bentConnector4 bentConnector5 curvedConnector2 curvedConnector3 "
			+ "curvedConnector4 curvedConnector5 callout1 callout2 callout3 accentCallout1 "
			+ "accentCallout2 accentCallout3 borderCallout1 borderCallout2 borderCallout3 "
			+ "accentBorderCallout1 accentBorderCallout2 accentBorderCallout3 wedgeRectCallout "
			+ "wedgeRoundRectCallout wedgeEllipseCallout cloudCallout cloud ribbon ribbon2 "
			+ "ellipseRibbon ellipseRibbon2 leftRightRibbon verticalScroll horizontalScroll wave "
			+ "doubleWave plus flowChartProcess flowChartDecision flowChartInputOutput "
			+ "flowChartPredefinedProcess flowChartInternalStorage flowChartDocument "
			+ "flowChartMultidocument flowChartTerminator flowChartPreparation "
			+ "flowChartManualInput flowChartManualOperation flowChartConnector "
			+ "flowChartPunchedCard flowChartPunchedTape flowChartSummingJunction flowChartOr "
			+ "flowChartCollate flowChartSort flowChartExtract flowChartMerge "
			+ "flowChartOfflineStorage flowChartOnlineStorage flowChartMagneticTape "
			+ "flowChartMagneticDisk flowChartMagneticDrum flowChartDisplay flowChartDelay "
			+ "flowChartAlternateProcess flowChartOffpageConnector actionButtonBlank "
			+ "actionButtonHome actionButtonHelp actionButtonInformation actionButtonForwardNext "
			+ "actionButtonBackPrevious actionButtonEnd actionButtonBeginning actionButtonReturn "
			+ "actionButtonDocument actionButtonSound actionButtonMovie gear6 gear9 funnel "
			+ "mathPlus mathMinus mathMultiply mathDivide mathEqual mathNotEqual cornerTabs "
			+ "squareTabs plaqueTabs chartX chartStar chartPlus").split(" "));

	/** The shape type of the preset name; 0 for a name that is no preset. */
	public static int getShapeType(String name) {
		// indexOf gives -1 for a missing name, which the +1 turns into 0: "line" sits at 0 and
		// gives 1, "rect" at 4 gives 5, and "Rect" or null give 0, since the match is exact and
		// null is simply not found.
		return PRESETS.indexOf(name) + 1;
	}
}
