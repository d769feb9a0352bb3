package dressing.ui.util;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog that shows the program's wizards.
 */
public class OpenWizardDialog extends WizardDialog {

	public OpenWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}

	/** Without a stop button: its image is an SVG, which this SWT cannot read. */
	@Override
	protected ProgressMonitorPart createProgressMonitorPart(Composite composite, GridLayout pmlayout) {
		// The third argument leaves out the stop button, so a running operation cannot be
		// cancelled from this dialog.
		return new ProgressMonitorPart(composite, pmlayout, false);
	}
}
