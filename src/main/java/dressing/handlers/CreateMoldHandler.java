/*
 * Finishes the polygon being sketched in the shared PolygonDrawer, detaches and empties the
 * drawer, then opens a MoldCreationWindow seeded with the polygon's vertices and transform.
 */
package dressing.handlers;

import com.badlogic.gdx.math.Matrix4;
import com.gardaria.supercad.ui.dialogs.MoldCreationWindow;

import geometry.Polygon;
import geometry.PolygonDrawer;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Shell;

public class CreateMoldHandler 
{
	
	@Execute
	public void execute(Shell s)
	{
		// The transform is read first, before end, clear and remove run on the drawer.
		Matrix4 mat = PolygonDrawer.getInstance().getTransform();
		Polygon poly = PolygonDrawer.getInstance().end();
		PolygonDrawer.getInstance().clear();
		PolygonDrawer.getInstance().remove();
		MoldCreationWindow moldCreationWindow = new MoldCreationWindow(s, poly.getVertices(), mat);
		moldCreationWindow.open();
	}

	@CanExecute
	public boolean check()
	{
		// Enabled only while the drawer is attached to a parent.
		if (PolygonDrawer.getInstance().getParent() != null)
			return true;
		return false;
	}

}
