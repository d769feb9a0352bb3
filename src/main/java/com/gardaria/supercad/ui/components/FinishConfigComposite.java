/*
 * SWT composite that edits a PbrMaterial's finish: a material type from the combo, plus either a
 * texture or a colour as its albedo. The selection listeners copy widget choices into mtlType,
 * albedoMap and albedo and fire property changes to the registered listeners. Two radio buttons
 * switch a stack layout between the texture picker and the colour picker, and set isColor. bind
 * preselects the widgets from the material, hasValidInput checks that the current mode has what it
 * needs, and apply writes the choices into the material.
 */
package com.gardaria.supercad.ui.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;

import dressing.config.persistence.ResourceManagers;
import dressing.model.ModelProvider;
import dressing.ui.emf.MechanicdesignLibrary.ModelEMFLabelProvider;
import dressing.ui.engine3d.SceneTexture;
import dressing.ui.util.ColorComposite;
import dressing.ui.util.SingleImageItemLabelProvider;

import melrorio.shaders.PbrMaterial;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.jface.tablecomboviewer.TableComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import param.MaterialType;

/**
 * Lets the user choose a model's finish: its type, and a texture or a colour.
 */
public class FinishConfigComposite extends Composite {

    /**
     * This exact instance is edited and returned by apply, so a caller that passes its own
     * material sees the changes.
     */
    private PbrMaterial material;
    private MaterialType mtlType;
    /**
     * Set by the radio buttons, so false until the colour button is clicked; it chooses which
     * albedo source apply writes and which field hasValidInput checks.
     */
    protected boolean isColor;
    protected Vector3 albedo;
    private SceneTexture albedoMap;


    private ComboViewer cvFinish;
    private Button btnTexture;
    private Button btnColor;
    
    private Composite dynamicFinishContainer;
    private TableComboViewer tcvTexture;
    private ColorComposite grpColor;
    /**
     * Fires "mtlType", "albedo", "albedoMap" and "isColor" to listeners added with addListener.
     */
    private PropertyChangeSupport pcs;
    
    public FinishConfigComposite(Composite parent) {
	this(parent, new PbrMaterial());
    }
    
    public FinishConfigComposite(Composite parent, PbrMaterial material) {
	super(parent, SWT.NONE);
	this.material = material;
	pcs = new PropertyChangeSupport(this);
	// The listeners created here refer to pcs, so it is assigned first.
	createControl(parent);
    }

    void createControl(Composite parent) {
	setLayout(new GridLayout(1, false));

	Composite finishContainer = new Composite(this, SWT.NONE);
	finishContainer.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
	finishContainer.setLayout(new GridLayout(6,false));
	
	Label lblFinition = new Label(finishContainer, SWT.NONE);
	lblFinition.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
	lblFinition.setText("Finition");
	
	cvFinish = new ComboViewer(finishContainer, SWT.NONE);
	Combo combo = cvFinish.getCombo();
	combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
	cvFinish.setContentProvider(ArrayContentProvider.getInstance());
	cvFinish.setLabelProvider(ModelEMFLabelProvider.getInstance());
	// Lists every material type in the shared material type group; bind picks one of these by
	// name.
	cvFinish.setInput(ResourceManagers.getInstance().getMaterialTypesGroup().getMaterialTypes());
	cvFinish.addSelectionChangedListener(new ISelectionChangedListener() {
	    
	    @Override
	    public void selectionChanged(SelectionChangedEvent event) {
		MaterialType selection = (MaterialType) cvFinish.getStructuredSelection().getFirstElement();
		// Every change of selection in the combo goes through setMtlType, so listeners are told
		// each time.
		setMtlType(selection);
	    }
	});
	
	btnTexture = new Button(finishContainer, SWT.RADIO);
	btnTexture.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
	btnTexture.setText("Texture");
	btnTexture.addSelectionListener(new SelectionAdapter() {
	    @Override
	    public void widgetSelected(SelectionEvent e) {
		isColor = false;
		onFinishTypeModeChange(isColor);
	    }
	});
	
	btnColor = new Button(finishContainer, SWT.RADIO);
	btnColor.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
	btnColor.setText("Couleur");
	btnColor.addSelectionListener(new SelectionAdapter() {
	    @Override
	    public void widgetSelected(SelectionEvent e) {
		isColor = true;
		onFinishTypeModeChange(isColor);
	    }
	});
	
	dynamicFinishContainer = new Composite(finishContainer, SWT.NONE);
	dynamicFinishContainer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
	// The stack shows one child at a time; topControl stays null, so neither picker is visible
	// until a radio button is clicked.
	dynamicFinishContainer.setLayout(new StackLayout());
	
	Composite textureComposite = new Composite(dynamicFinishContainer, SWT.NONE);
	textureComposite.setLayout(new GridLayout());
	
	Composite colorComposite = new Composite(dynamicFinishContainer, SWT.NONE);
	colorComposite.setLayout(new GridLayout());
	
	ArrayList<SceneTexture> elementsTexture = ModelProvider.getTextures(SceneTexture.CATEGORY.ELEMENT);
	tcvTexture = new TableComboViewer(textureComposite, SWT.NONE);
	tcvTexture.setContentProvider(ArrayContentProvider.getInstance());
	tcvTexture.setInput(elementsTexture);
	tcvTexture.setLabelProvider(SingleImageItemLabelProvider.getInstance());
	tcvTexture.getTableCombo().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	tcvTexture.addSelectionChangedListener(new ISelectionChangedListener() {
	    
	    @Override
	    public void selectionChanged(SelectionChangedEvent event) {
		SceneTexture selection = (SceneTexture) tcvTexture.getStructuredSelection().getFirstElement();
		// Passes the first selected texture to setAlbedoMap.
		setAlbedoMap(selection);
	    }
	});
	
	grpColor = new ColorComposite(colorComposite, SWT.NONE);
	grpColor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	grpColor.getBtnColorChooser().setEnabled(true);
	grpColor.addColorListener(new PropertyChangeListener() {
	    
	    @Override
	    public void propertyChange(PropertyChangeEvent evt) {
		Color color = grpColor.getGDXColor();
		// Only the red, green and blue channels of the chosen colour become the albedo; alpha is
		// dropped.
		Vector3 selection = new Vector3(color.r, color.g, color.b);
		setAlbedo(selection);
	    }
	});
	// Runs after every widget exists, because bind sets selections on the combo, the colour group
	// and the texture viewer.
	bind();
    }
    
    public void bind() {
        // A null material leaves all widgets empty.
        if (material == null) return;

        // material type
        EList<MaterialType> finishes = ResourceManagers.getInstance().getMaterialTypesGroup().getMaterialTypes();

        // A type is matched when its name equals the material's name; with no match, the combo
        // stays unselected and mtlType stays null.
        Optional<MaterialType> finish = finishes.stream()
                                               .filter(mtl -> mtl.getName().equals(material.getName()))
                                               .findFirst();
        if (finish.isPresent()) {
        	// A JFace StructuredViewer notifies its selection listeners on setSelection, so this
        	// also calls setMtlType.
        	cvFinish.setSelection(new StructuredSelection(finish.get()));
        }

        // color
        grpColor.setColor(material.getAlbedo());

        // texture
        String albedoTexturePath = material.getAlbedoMapPath();
        if (albedoTexturePath != null) {
            // The texture is looked up by path; selecting it likewise goes through the viewer
            // listener to setAlbedoMap.
            SceneTexture selection = ModelProvider.getTexture(albedoTexturePath);
            tcvTexture.setSelection(new StructuredSelection(selection));
        }
        
    }

    public void onFinishTypeModeChange(boolean isColor) {
	StackLayout layout = (StackLayout) dynamicFinishContainer.getLayout();
	// Shows colorComposite or textureComposite, the parents holding grpColor and the table combo.
	layout.topControl = isColor ? this.grpColor.getParent() : this.tcvTexture.getTableCombo().getParent();
	this.dynamicFinishContainer.layout();
	// With an old value of null, PropertyChangeSupport fires even when the mode did not change.
	pcs.firePropertyChange("isColor", null, isColor);
    }
    
    public PbrMaterial apply() {
	
	// The material type is applied first and the chosen albedo is written after it.
	material.setFromMaterialType(mtlType);

	// Only one albedo source is written: in colour mode the albedo map path is left unchanged, and
	// in texture mode the albedo colour is.
	if (isColor) {
	    material.setAlbedo(this.albedo);
	} else {
	    material.setAlbedoMapPath(albedoMap.getPath());
	}
	
	return material;
    }

    /**
     * A material type is always required, plus a colour in colour mode or a texture in texture
     * mode. Example: type chosen, colour mode, albedo null returns false.
     */
    public boolean hasValidInput() {
	if (mtlType == null) return false;
	if (isColor) {
	    if(albedo == null)
		return false;
	    else 
		return true;
	} else {
	    if(albedoMap == null)
		return false;
	    else 
		return true;
	}
    }
    
    public void addListener(PropertyChangeListener listener) {
	pcs.addPropertyChangeListener(listener);
    }
    
    private void clearListeners() {
	Arrays.asList(pcs.getPropertyChangeListeners()).forEach(l -> pcs.removePropertyChangeListener(l));
    }

    public MaterialType getMtlType() {
        return mtlType;
    }

    public void setMtlType(MaterialType mtlType) {
        this.mtlType = mtlType;
        // An old value of null makes this fire on every call, even when the same type is selected
        // again.
        pcs.firePropertyChange("mtlType", null, this.mtlType);
    }

    public Vector3 getAlbedo() {
        return albedo;
    }

    public void setAlbedo(Vector3 albedo) {
	// Nearly equal colours count as no change, so nothing is fired for them.
	if(!albedo.epsilonEquals(this.albedo)) {
            this.albedo = albedo;
            pcs.firePropertyChange("albedo", null, this.albedo);
	}
    }

    public SceneTexture getAlbedoMap() {
        return albedoMap;
    }

    public void setAlbedoMap(SceneTexture albedoMap) {
	  // Fires only when the texture differs by equals from the one already held.
	  if(!albedoMap.equals(this.albedoMap)) {
	        this.albedoMap = albedoMap;
	        pcs.firePropertyChange("albedoMap", null, this.albedoMap);
	  }
    }

    @Override
    public void dispose() {
	super.dispose();
	// Listeners are removed after the widget is disposed.
	clearListeners();
    }
    
}
