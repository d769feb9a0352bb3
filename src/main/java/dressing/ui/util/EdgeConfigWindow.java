package dressing.ui.util;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import dressing.mathutils.Edge;
import melrorio.object3d.Wall;

/**
 * Sets the length (mm) of an edge of a drawn outline: the edge's end and every vertex after it move
 * along the edge, so a closed outline's closing edge takes up the change.
 */
public class EdgeConfigWindow extends Dialog {

	private final Edge edge;
	private final Wall wall;
	private List<Edge> edges;
	private Text lengthText;

	public EdgeConfigWindow(Shell parentShell, Edge edge, Wall wall) {
		super(parentShell);
		this.edge = edge;
		this.wall = wall;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		String name = wall == null ? "" : " du mur" + (wall.getName() == null ? "" : " " + wall.getName());
		shell.setText("Longueur de l'arête" + name);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		new Label(area, SWT.NONE).setText("Longueur (mm)");
		lengthText = new Text(area, SWT.BORDER);
		lengthText.setText(String.valueOf(Math.round(edge.getLength())));
		return area;
	}

	@Override
	protected void okPressed() {
		float length;
		try {
			length = Float.parseFloat(lengthText.getText().trim());
		} catch (NumberFormatException e) {
			return;
		}
		// The vertices belong to the plan, so they are moved on the plan's thread.
		Gdx.app.postRunnable(() -> setLength(length));
		// This closes the dialog at once. The edge is changed later, on the plan's thread.
		super.okPressed();
	}

	/** Moves the edge's end, and the vertices that follow it in the edges list but the first, to give it that length. */
	public void setLength(float length) {
		// The step runs along the edge, from v0 towards v1, by the difference in length. For
		// example, a 1000 mm edge set to 1200 moves by 200 along its direction. A zero-length edge
		// has no direction, so nothing moves.
		Vector2 move = edge.getV1().cpy().sub(edge.getV0()).nor().scl(length - edge.getLength());
		// The edge is found by vertex identity, not by coordinates. start stays -1 when no list
		// was set or the edge is absent; then only the edge's own end moves.
		int start = -1;
		if (edges != null)
			for (int i = 0; i < edges.size() && start < 0; i++)
				if (edges.get(i).getV0() == edge.getV0() && edges.get(i).getV1() == edge.getV1())
					start = i;
		edge.getV1().add(move);
		// Edges that end on the first edge's start are skipped, so the outline's starting vertex
		// stays put and the closing edge takes up the change.
		for (int i = start + 1; start >= 0 && i < edges.size(); i++)
			if (edges.get(i).getV1() != edges.get(0).getV0())
				edges.get(i).getV1().add(move);
	}

	public void setEdges(List<Edge> edges) {
		this.edges = edges;
	}
}
