/*
 * SWT composite that sets up a Mold: its mould from the repository, a finish through an embedded
 * FinishConfigComposite, an elevation and a sharp or smooth edge. The widgets copy values into
 * fields, and events from the finish composite are passed on to this composite's own listeners.
 * apply first writes the finish into the shared material, then sets every value on the mold,
 * creates it and adds it to the current scene. hasValidInput requires a chosen mould and a valid
 * finish.
 */
package com.gardaria.supercad.ui.components;

import com.gardaria.supercad.model.Mould;
import com.gardaria.supercad.repos.IMouldRepository;

import dressing.model.ProjectManager;

import melrorio.object3d.Mold;
import melrorio.shaders.PbrMaterial;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

import supercad.eclipse.service.OSGIUtilities;

/**
 * Holds the mould choice, a finish composite, the elevation and the sharpness; its apply runs the
 * finish composite's apply first.
 */
public class MoldConfigComposite extends Composite {

	/**
	 * Stays null until a mould is picked in the combo, which keeps hasValidInput false.
	 */
	private Mould selectedMould;
	/**
	 * The same object is handed to finishCmp, so what finishCmp.apply writes is what apply later
	 * gives to the mold.
	 */
	private PbrMaterial material;
	/**
	 * Elevation in model units, from the spinner's integer value.
	 */
	private float elevation;
	/**
	 * False by default, which matches the Smooth button being selected at start.
	 */
	private boolean sharp;

	private Mold mold;
	private IMouldRepository mouldRepo;
	private FinishConfigComposite finishCmp;

	private PropertyChangeSupport pcs;

	public MoldConfigComposite(Composite parent, Mold mold) {
		super(parent, SWT.NONE);
		// mouldRepo is filled by field name, and this has to come before createControl, which
		// calls mouldRepo.findAll().
		OSGIUtilities.getInstance().injectService(this, "mouldRepo");
		pcs = new PropertyChangeSupport(this);
		this.mold = mold;

		// The material is taken from mold.getMaterial().cpy(), or is a new PbrMaterial when the
		// mold has none.
		if (mold.getMaterial() != null)
			material = mold.getMaterial().cpy();
		else
			material = new PbrMaterial();

		createControl(parent);
	}

	private void createControl(Composite parent) {
		setLayout(new GridLayout(2, false));

		Composite moldComposite = new Composite(this, SWT.NONE);
		moldComposite.setLayout(new GridLayout(2, false));
		moldComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Label lblMold = new Label(moldComposite, SWT.NONE);
		lblMold.setText("Moule: ");

		ComboViewer comboViewer = new ComboViewer(moldComposite, SWT.NONE);
		Combo cmbMold = comboViewer.getCombo();
		cmbMold.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setInput(mouldRepo.findAll());
		cmbMold.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				StructuredSelection selection = (StructuredSelection) comboViewer.getSelection();
				if (selection != null) {
					// Mould changes go through onMoldChange, which fires only when the mould
					// differs.
					onMoldChange((Mould) selection.getFirstElement());
				}
			}
		});

		finishCmp = new FinishConfigComposite(moldComposite, this.material);
		finishCmp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		finishCmp.addListener(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Each finish event is passed on unchanged to this composite's listeners;
				// canTerminate is only printed.
				boolean canTerminate = finishCmp.hasValidInput();
				pcs.firePropertyChange(evt);
				System.out.println("can terminate is "+canTerminate);	
			}
		});
		Label lblElevation = new Label(moldComposite, SWT.NONE);
		lblElevation.setText("Elevation : ");

		Spinner spnElevation = new Spinner(moldComposite, SWT.BORDER);
		// With 3 digits the range -5000..5000 shows as -5.000..5.000.
		spnElevation.setDigits(3);
		spnElevation.setMaximum(5_000);
		spnElevation.setMinimum(-5_000);
		spnElevation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		Composite sharpComposite = new Composite(moldComposite, SWT.NONE);
		sharpComposite.setLayout(new GridLayout(2, false));
		sharpComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Button btnSharp = new Button(sharpComposite, SWT.RADIO);
		btnSharp.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		btnSharp.setBounds(0, 0, 111, 20);
		btnSharp.setText("Sharp");
		btnSharp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setSharp(true);
			}
		});

		Button btnSmooth = new Button(sharpComposite, SWT.RADIO);
		btnSmooth.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		btnSmooth.setText("Smooth");
		btnSmooth.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				setSharp(false);
			}
		});
		// Smooth is selected at start, in line with sharp being false.
		btnSmooth.setSelection(true);

		new Label(moldComposite, SWT.NONE);
		new Label(moldComposite, SWT.NONE);
		
		new Label(this, SWT.NONE);

		// spinner has 3 digits: convert its integer value to the displayed one
		spnElevation.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Turns the integer value into units, e.g. 1250 gives 1.25; elevation stays 0
				// until the spinner is changed.
				elevation = spnElevation.getSelection() * 0.001f;
			}
		});

	}

	protected void setSharp(boolean b) {
		sharp = b;
	}

	public void bind() {

	}

	public void onMoldChange(Mould mould) {
		// equals is called on the given mould, so reselecting the same mould fires nothing.
		if (!mould.equals(this.selectedMould)) {
			this.selectedMould = mould;
			pcs.firePropertyChange("mould", null, this.selectedMould);
		}
	}

	public void cancel() {
	}

	public boolean hasValidInput() {
		if (selectedMould != null && finishCmp.hasValidInput())
			return true;
		return false;
	}
	
	public void apply() {
		// Must run first, so the material holds the chosen type and albedo before setMaterial
		// gives it to the mold.
		finishCmp.apply();

		mold.setMould(selectedMould);
		mold.setMaterial(this.material);
		mold.setZ(elevation);
		mold.setSharp(sharp);
		// Runs after the mould, material, Z and sharpness are set, then the mold is added to the
		// current scene.
		mold.create();
		
		ProjectManager.getManager().getCurrentScene().addActor(mold, true);
		
	}

	public void addListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}
	private void clearListeners() {
		Arrays.asList(pcs.getPropertyChangeListeners()).forEach(l -> pcs.removePropertyChangeListener(l));
	}

	@Override
	public void dispose() {
		super.dispose();
		// Listeners are removed after the widget is disposed.
		clearListeners();
	}

}
