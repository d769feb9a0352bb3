/*
 * Holds three plan-editing switches in one shared instance; the getters and setters read and write
 * plain fields with no notification, so code sees a change only when it asks again.
 */
package dressing.controller.tools;

/**
 * The tool flags of the plan; all false by default.
 */
public class ToolController {

	/**
	 * Created when the class loads, so getInstance never returns null and needs no lock.
	 */
	private static final ToolController instance = new ToolController();

	/**
	 * Each flag starts false, the Java default for a boolean field.
	 */
	private boolean FREEZE_MOVE;
	private boolean ALLOW_WALL_MOVE;
	private boolean DRAW_ROOM_POLYGONE;

	public static ToolController getInstance() {
		return instance;
	}

	public boolean isFREEZE_MOVE() {
		return FREEZE_MOVE;
	}

	public void setFREEZE_MOVE(boolean freezeMove) {
		FREEZE_MOVE = freezeMove;
	}

	public boolean isALLOW_WALL_MOVE() {
		return ALLOW_WALL_MOVE;
	}

	public void setALLOW_WALL_MOVE(boolean allowWallMove) {
		ALLOW_WALL_MOVE = allowWallMove;
	}

	public boolean isDRAW_ROOM_POLYGONE() {
		return DRAW_ROOM_POLYGONE;
	}

	public void setDRAW_ROOM_POLYGONE(boolean drawRoomPolygone) {
		DRAW_ROOM_POLYGONE = drawRoomPolygone;
	}
}
