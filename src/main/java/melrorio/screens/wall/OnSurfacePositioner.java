/*
 * Draws dashed lines from each side's midpoint of the first selected object to the matching wall
 * surface border, each labelled with its distance scaled by 0.1 and rounded. Hovering near a
 * line's middle picks that line. Clicking then opens a small window, and OK moves the object to a
 * distance from that border derived from the typed number; a constraint is registered when the
 * world object is a constraint. draw re-reads the selection every frame through querySubject, and
 * anchors are recomputed only after a move, a resize or a camera change.
 */
package melrorio.screens.wall;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import dressing.mathutils.Edge;
import dressing.model.ProjectManager;

import melrorio.Commun.AbstractScreen;
import melrorio.Commun.GroupSelection;
import melrorio.assets.AssetFont;
import melrorio.assets.AssetsTextures;
import melrorio.assets.DrawingHelper;
import melrorio.object3d.Object2D;
import melrorio.object3d.WorldObject;
import melrorio.scene2d.FullScreenActor;
import melrorio.scenes.Scene;
import melrorio.ui.CursorProvider;

public class OnSurfacePositioner extends FullScreenActor {

    private static final String TAG = OnSurfacePositioner.class.getName();
    /**
     * Each anchor runs from a border point (V0) to a side midpoint (V1), both in this actor's
     * stage coordinates. The matching Value field holds the distance in the subject stage's units.
     */
    private Edge leftAnchor;
    private Edge rightAnchor;
    private Edge topAnchor;
    private Edge bottomAnchor;
    private float leftValue;
    private float rightValue;
    private float topValue;
    private float bottomValue;
    private Window anchorWindow;
    private Edge selectedAnchor;
    private float selectedValue;
    /**
     * Shared instance created when the class loads, before any controller exists. setController
     * must run before it draws while a selection exists.
     */
    private static OnSurfacePositioner positioner = new OnSurfacePositioner();
    TextField tf;
    private Object2D subject;
    private InputListener inputListener;
    private Vector2 lastKnownPosition, lastKnownSize;
    /**
     * True while the value window is open. Touches are then swallowed, and mouse moves no longer
     * change the picked anchor.
     */
    private boolean waitUserInput = false;


    private SurfaceController controller;

    private final Vector2 mouseLocation = new Vector2();

    private OnSurfacePositioner() {
        this.leftAnchor = new Edge();
        this.rightAnchor = new Edge();
        this.topAnchor = new Edge();
        this.bottomAnchor = new Edge();
        createInputListener();
    }

    public void begin() {
        onCameraChanged();
    }

    /** The subject shows elsewhere on screen once the view changes, so its anchors are recomputed. */
    @Override
    public void onCameraChanged() {
        super.onCameraChanged();
        lastKnownPosition = null;
    }

    private void createInputListener() {
        inputListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (waitUserInput) return true;
                if (subject == null) return false;
                Vector2 stageCoords = new Vector2(x, y);
                boolean handled = false;
                if (button == Input.Buttons.LEFT) {
                    if (selectedAnchor != null) {
                        if (anchorWindow == null) {
                            createAnchorWindow();
                        } else {
                            // The window is reused on later clicks, so only its text is refreshed:
                            // a selectedValue of 1234 shows as 123.
                            String value = String.valueOf(Math.round(0.1f * selectedValue));
                            tf.setText(value);
                        }
                        // Re-adding puts the window back after OK removed it. Its corner sits at
                        // the click point, and focus goes to the field so typing starts at once.
                        getStage().addActor(anchorWindow);
                        anchorWindow.setPosition(stageCoords.x, stageCoords.y);
                        anchorWindow.setVisible(true);
                        getStage().setKeyboardFocus(tf);
                        waitUserInput = true;
                        handled = true;
                    } else {
                        handled = selectedAnchor != null;
                    }
                }
                return handled;
            }

            @Override
            public boolean mouseMoved(InputEvent event, float x, float y) {
                if (!waitUserInput) {
                    // The pointer position is kept for detectSelectedAnchor, which compares it
                    // with the anchor midpoints.
                    mouseLocation.set(x, y);
                    detectSelectedAnchor();
                }
                return false;
            }
        };
        this.addListener(inputListener);

    }

    /**
     * Recomputes anchors only when the subject's size or position has changed, compared with
     * epsilonEquals, or the view has changed since. The distances are measured in the subject's
     * stage units, from each side's midpoint to the matching surface border.
     */
    public void calculateAnchors() {
        if (subject == null || subject.getStage() == null) return;
        Vector2 currentSize = new Vector2(subject.getWidth(), subject.getHeight());
        Vector2 currentPosition = new Vector2(subject.getX(), subject.getY());
        // A null last-known value counts as a change, which is how begin, onCameraChanged and an
        // empty selection force a recompute.
        boolean sizeChanged = (lastKnownSize == null || !currentSize.epsilonEquals(lastKnownSize));
        boolean positionChanged = (lastKnownPosition == null || !currentPosition.epsilonEquals(lastKnownPosition));
        if (sizeChanged || positionChanged) {
            Stage subjectStage = subject.getStage();

            Vector2 topCenter = new Vector2(subject.getX() + subject.getWidth() / 2, subject.getY() + subject.getHeight());
            Vector2 leftCenter = new Vector2(subject.getX(), subject.getY() + subject.getHeight() / 2);
            Vector2 bottomCenter = new Vector2(subject.getX() + subject.getWidth() / 2, subject.getY());
            Vector2 rightCenter = new Vector2(subject.getX() + subject.getWidth(), subject.getY() + subject.getHeight() / 2);

            float surfaceHeight = controller.getSurface().getHeight();
            float surfaceLength = controller.getSurface().getLength();
            Vector2 top = new Vector2(topCenter.x, surfaceHeight);
            Vector2 left = new Vector2(0, leftCenter.y);
            Vector2 bottom = new Vector2(bottomCenter.x, 0);
            Vector2 right = new Vector2(surfaceLength, rightCenter.y);

            // Distances are taken before the points are converted below, so they stay in the
            // subject stage's units: a subject at x 500 gets a left value of 500, shown as 50.
            leftValue = left.dst(leftCenter);
            rightValue = right.dst(rightCenter);
            topValue = top.dst(topCenter);
            bottomValue = bottom.dst(bottomCenter);

            // Both stage conversion calls rewrite the vector they are given. Each line therefore
            // converts its point in place from the subject's stage to this actor's stage, and the
            // return value is not needed.
            getStage().screenToStageCoordinates(subjectStage.stageToScreenCoordinates(top));
            getStage().screenToStageCoordinates(subjectStage.stageToScreenCoordinates(left));
            getStage().screenToStageCoordinates(subjectStage.stageToScreenCoordinates(bottom));
            getStage().screenToStageCoordinates(subjectStage.stageToScreenCoordinates(right));

            getStage().screenToStageCoordinates(subjectStage.stageToScreenCoordinates(topCenter));
            getStage().screenToStageCoordinates(subjectStage.stageToScreenCoordinates(leftCenter));
            getStage().screenToStageCoordinates(subjectStage.stageToScreenCoordinates(bottomCenter));
            getStage().screenToStageCoordinates(subjectStage.stageToScreenCoordinates(rightCenter));

            leftAnchor.setV0(left);
            leftAnchor.setV1(leftCenter);
            bottomAnchor.setV0(bottom);
            bottomAnchor.setV1(bottomCenter);
            rightAnchor.setV0(right);
            rightAnchor.setV1(rightCenter);
            topAnchor.setV0(top);
            topAnchor.setV1(topCenter);
            // Recorded only after a recompute, so later frames with an unchanged subject skip all
            // of this work.
            lastKnownSize = currentSize;
            lastKnownPosition = currentPosition;
        }

    }


    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Runs every frame, so the subject always follows the first selected element and its
        // anchors are current before drawing.
        querySubject();
        if (subject != null) {
            Color color = Color.BLACK;
            DrawingHelper.drawCutLine(leftAnchor.getV0(), leftAnchor.getV1(), batch, Color.BLUE, 1, 6, 3);
            DrawingHelper.drawCutLine(bottomAnchor.getV0(), bottomAnchor.getV1(), batch, Color.BLUE, 1, 6, 3);
            DrawingHelper.drawCutLine(rightAnchor.getV0(), rightAnchor.getV1(), batch, Color.BLUE, 1, 6, 3);
            DrawingHelper.drawCutLine(topAnchor.getV0(), topAnchor.getV1(), batch, Color.BLUE, 1, 6, 3);

            String value = String.valueOf(Math.round(0.1f * leftValue));

            AssetFont.getInstance().getSmallFont().drawUnscaled(batch, value, leftAnchor.getMiddle().x, leftAnchor.getMiddle().y, 0, 0, 0, color);
            value = String.valueOf(Math.round(0.1f * bottomValue));
            AssetFont.getInstance().getSmallFont().drawUnscaled(batch, value, bottomAnchor.getMiddle().x, bottomAnchor.getMiddle().y, 0, 0, 0, color);
            value = String.valueOf(Math.round(0.1f * rightValue));
            AssetFont.getInstance().getSmallFont().drawUnscaled(batch, value, rightAnchor.getMiddle().x, rightAnchor.getMiddle().y, 0, 0, 0, color);
            value = String.valueOf(Math.round(0.1f * topValue));
            AssetFont.getInstance().getSmallFont().drawUnscaled(batch, value, topAnchor.getMiddle().x, topAnchor.getMiddle().y, 0, 0, 0, color);
            if (selectedAnchor != null) {
                DrawingHelper.drawLine(selectedAnchor.getV0(), selectedAnchor.getV1(), batch, Color.RED, 2);
            }

        }

    }

    public void querySubject() {
        WorldObject selection = GroupSelection.getInstance().getFirstElement();
        if (selection != null) {
            Object2D selection2D = controller.getObject(selection);
            if (subject != selection2D) {
                subject = selection2D;
            }
            calculateAnchors();
        } else {
            // Clearing the last-known values forces a recompute when an object is selected again,
            // even the same one at the same place.
            subject = null;
            lastKnownPosition = null;
            lastKnownSize = null;
        }
    }

    public void moveSubject(float amount) {
        // The OK handler has already multiplied the entry by 0.001, and here it is multiplied by
        // the surface scale. For the right anchor, with surface length 3000, width 600 and a
        // scaled amount of 200, x becomes 3000 - 600 - 200 = 2200. The top anchor works the same
        // way along the height.
        amount *= controller.getSurface().getScale();
        if (selectedAnchor == leftAnchor) {
            subject.setX(amount);
        }
        if (selectedAnchor == rightAnchor) {
            subject.setX(controller.getSurface().getLength() - subject.getWidth() - amount);
        }
        if (selectedAnchor == topAnchor) {
            subject.setY(controller.getSurface().getHeight() - subject.getHeight() - amount);
        }
        if (selectedAnchor == bottomAnchor) {
            subject.setY(amount);
        }
        // A constraint object registers its centre with the current scene: its absolute origin
        // mapped through the surface-to-world transform. The controller here comes from the active
        // screen, so that screen must hold a SurfaceController or the cast throws.
        if (subject.getWorldObject().isConstraint()) {
            SurfaceController controller = (SurfaceController) ((AbstractScreen) Scene.game.getScreen()).getController();
            Vector3 center = new Vector3(subject.getAbsoluteOrigin(), 0)
                    .mul(controller.getSurface().getSurfaceToWorldTransform());
            ProjectManager.getManager()
                    .getCurrentScene()
                    .addConstraint(subject.getWorldObject(), center);
        }

    }

    public void detectSelectedAnchor() {

        // querySubject refreshes the anchors first, so the distances below use current midpoints.
        querySubject();
        if (subject == null) return;
        selectedAnchor = null;
        float t, b, l, r;
        t = mouseLocation.dst(topAnchor.getMiddle());
        l = mouseLocation.dst(leftAnchor.getMiddle());
        b = mouseLocation.dst(bottomAnchor.getMiddle());
        r = mouseLocation.dst(rightAnchor.getMiddle());
        // An anchor is picked only when its middle lies within 10 units of the pointer. Equal
        // distances resolve in the order top, bottom, left, right, so with top and left both at 4,
        // top wins.
        float shortestDistance = Math.min(Math.min(t, b), Math.min(l, r));
        if (shortestDistance < 10) {
            if (shortestDistance == t) {
                selectedAnchor = topAnchor;
                selectedValue = topValue;
            } else if (shortestDistance == b) {
                selectedAnchor = bottomAnchor;
                selectedValue = bottomValue;
            } else if (shortestDistance == l) {
                selectedAnchor = leftAnchor;
                selectedValue = leftValue;
            } else {
                selectedAnchor = rightAnchor;
                selectedValue = rightValue;
            }
            CursorProvider.getInstance().useHand();
        } else {
            selectedAnchor = null;
            CursorProvider.getInstance().setDefault();
        }
    }


    public Object2D getSubject() {
        return subject;
    }

    /**
     * Anchors are recomputed only for a different subject. The next draw still replaces the
     * subject through querySubject with the first selected element, or null when nothing is
     * selected.
     */
    public void setSubject(Object2D subject) {
        if (subject != this.subject) {
            this.subject = subject;
            calculateAnchors();
        }
    }

    public static OnSurfacePositioner getPositioner() {
        return positioner;
    }

    private void createAnchorWindow() {
        anchorWindow = new Window("", AssetsTextures.getInstance().getSkin());
        anchorWindow.setSize(200, 150);
        tf = new TextField("", AssetsTextures.getInstance().getSkin());
        // The digits-only filter keeps signs and decimal points out, so only non-negative whole
        // numbers reach the parse in OK.
        tf.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        if (selectedAnchor != null) {
            String value = String.valueOf(Math.round(0.1f * selectedValue));
            tf.setText(value);
        }
        TextButton tb = new TextButton("OK", AssetsTextures.getInstance().getSkin());
        tb.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // An empty field makes Float.valueOf throw; the trace is printed and the subject
                // stays put. The finally block always hides, clears and removes the window and
                // re-enables anchor picking.
                try {
                    String value = tf.getText();
                    moveSubject(Float.valueOf(value) * 0.001f);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    anchorWindow.setVisible(false);
                    tf.setText("");
                    anchorWindow.remove();
                    waitUserInput = false;
                }
            }
        });
        Table content = new Table();
        content.add(tf);
        content.row();
        content.add(tb);
        anchorWindow.add(content);
        anchorWindow.setVisible(true);
        getStage().addActor(anchorWindow);

    }

    public SurfaceController getController() {
        return controller;
    }

    public void setController(SurfaceController controller) {
        this.controller = controller;
    }
}
