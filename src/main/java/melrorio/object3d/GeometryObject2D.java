/*
 * Keeps the border's stage transform equal to worldToStage times the border's world transform. It
 * is recomputed after each refresh and each actor move, so the local vertices map straight onto
 * this stage.
 */
package melrorio.object3d;

import com.badlogic.gdx.math.Matrix4;

import geometry.CompoundShape;
import melrorio.scene2d.Geometry2DEventProcessor;

/**
 * A form on a stage; its border's stage transform maps the local vertices to this stage.
 */
public class GeometryObject2D extends Object2D {

	public GeometryObject2D(GeometryObject object, Matrix4 worldToStage) {
		super(object, worldToStage);
	}

	@Override
	protected Object2DEventProcessor createProcessor() {
		return new Geometry2DEventProcessor(this);
	}

	@Override
	public GeometryObject getWorldObject() {
		return (GeometryObject) worldObject;
	}

	@Override
	public void refresh() {
		super.refresh();
		updateStageTransform();
	}

	@Override
	protected void positionChanged() {
		super.positionChanged();
		// The super call first moves the world object, so the world transform read next already
		// includes the move.
		updateStageTransform();
	}

	private void updateStageTransform() {
		CompoundShape border = getWorldObject().getGeometry().getBorder();
		border.getStageTransform().set(worldToStage).mul(border.getWorldTransform());
	}
}
