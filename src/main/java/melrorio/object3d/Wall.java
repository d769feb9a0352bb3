package melrorio.object3d;

import geometry.CompoundObject;

/**
 * A form that is a wall: it does not move unless wall moves are allowed.
 */
public class Wall extends GeometryObject {

	public Wall(CompoundObject geometry, float height) {
		super(geometry, height);
		// Runs after super, because every WorldObject starts moveable.
		setMoveable(false);
	}
}
