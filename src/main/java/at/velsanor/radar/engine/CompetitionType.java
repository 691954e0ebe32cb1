/*
 * Lists the selectable competitions, giving each a key string, a string resource id for its label
 * and the activity class that runs it. The nine drag variants open DragRaceAct, and RACE opens
 * CompetitionRaceAct. parseName maps a shown label back to a constant by translating each
 * constant's resource, while toString returns the key, so the two are not inverses.
 */
package at.velsanor.radar.engine;

import at.velsanor.radar.CompetitionRaceAct;
import at.velsanor.radar.DragRaceAct;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.Translator;
import at.velsanor.tools.java.StringX;

public enum CompetitionType {
	DRAG_0_50_KMH("0_50_KMH", R.string.competition_0_50_kmh, DragRaceAct.class),
	DRAG_0_100_KMH("0_100_KMH", R.string.competition_0_100_kmh, DragRaceAct.class),
	DRAG_0_160_KMH("0_160_KMH", R.string.competition_0_160_kmh, DragRaceAct.class),
	DRAG_50_100_KMH("50_100_KMH", R.string.competition_50_100_kmh, DragRaceAct.class),
	DRAG_80_120_KMH("80_120_KMH", R.string.competition_80_120_kmh, DragRaceAct.class),
	DRAG_80_160_KMH("80_160_KMH", R.string.competition_80_160_kmh, DragRaceAct.class),
	DRAG_0_60_MPH("0_60_MPH", R.string.competition_0_60_mph, DragRaceAct.class),
	DRAG_EIGHTMILE("EIGHT_MILE", R.string.competition_eightmile, DragRaceAct.class),
	DRAG_QUARTERMILE("QUARTER_MILE", R.string.competition_quartermile, DragRaceAct.class),
	RACE("RACE", R.string.racetrack, CompetitionRaceAct.class);

	private String sCompetitionQ;
	private int iRstring;
	private Class<? extends ActivityX> oClazz;

	private CompetitionType(String competitionQ, int Rstring, Class<? extends ActivityX> clazz) {
		this.sCompetitionQ = competitionQ;
		this.iRstring = Rstring;
		this.oClazz = clazz;
	}

	public Class<? extends ActivityX> getClazz() {
		return oClazz;
	}

	public String getCompetitionQ() {
		return sCompetitionQ;
	}

	public int getRstring() {
		return iRstring;
	}

	@Override
	public String toString() {
		return getCompetitionQ();
	}

	/**
	 * Compares against each translated label, not the enum name or key, so toString output will
	 * not parse back. A null name, or a name matching no label, throws a RuntimeException. If two
	 * labels translate to the same text, the first declared constant wins because the loop breaks
	 * at the first match.
	 */
	public static CompetitionType parseName(String name, Translator t) {
		CompetitionType oResult = null;
		if (name != null) {
			for (CompetitionType oValue : CompetitionType.values()) {
				if (StringX.isEqual(name, t.s(oValue.getRstring()))) {
					oResult = oValue;
					break;
				}
			}
		}
		if (oResult == null) throw new RuntimeException("Unknown CompetitionType: " + name);
		return oResult;
	}
}
