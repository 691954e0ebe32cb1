/*
 * Defines each drag run's start speed, its finish condition and an iEndMaxaltitude value, and
 * decides when a run is finished. Speed-based drags carry an end speed and a null end distance.
 * The two distance-based drags carry a null end speed and an end distance.
 */
package at.velsanor.radar.engine;

public enum DragType {
	DRAG_0_50_KMH(0, 50, null, 10),
	DRAG_0_100_KMH(0, 100, null, 15),
	DRAG_0_160_KMH(0, 160, null, 30),
	DRAG_50_100_KMH(50, 100, null, 20),
	DRAG_80_120_KMH(80, 120, null, 20),
	DRAG_80_160_KMH(80, 160, null, 40),
	DRAG_0_60_MPH(0, 96, null, 15),
	DRAG_EIGHTMILE(0, null, 201, 20),
	DRAG_QUARTERMILE(0, null, 402, 30);

	private Integer iEndSpeed = null;
	private Integer iEndDistance = null;
	private int iBeginSpeed;
	private int iEndMaxaltitude;

	private DragType(int begin_speed, Integer end_speed, Integer end_distance, int end_maxaltitude) {
		this.iBeginSpeed = begin_speed;
		this.iEndSpeed = end_speed;
		this.iEndDistance = end_distance;
		this.iEndMaxaltitude = end_maxaltitude;
	}

	/**
	 * Uses speed when this type has an end speed and a speed is passed; otherwise it uses
	 * distance. For example, DRAG_50_100_KMH gives false at speed 99 and true at 100. If the
	 * needed argument is null, it throws instead of returning false.
	 */
	public boolean isFinished(Integer speed, Integer distance) {
		boolean bResult;
		if (iEndSpeed != null && speed != null) {
			bResult = speed >= iEndSpeed;
		} else if (iEndDistance != null && distance != null) {
			bResult = distance >= iEndDistance;
		} else {
			throw new RuntimeException("Unknown state for DragType.IsFinished");
		}
		return bResult;
	}
	
	public int getBeginSpeed() {
		return iBeginSpeed;
	}

	public Integer getEndSpeed() {
		return iEndSpeed;
	}

	public Integer getEndDistance() {
		return iEndDistance;
	}

	public int getEndMaxaltitude() {
		return iEndMaxaltitude;
	}
}
