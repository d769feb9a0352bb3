/*
 * Edits a Vector3 scale through three text fields that show each axis multiplied by 1000 and
 * rounded to a whole number. Typed edits go into a working vector, and only apply() writes it back
 * to the caller's vector, scaled down again. In uniform mode an edited axis scales all three axes
 * together through setTmpValue. setTmpValue turns the modify listeners off while it rewrites the
 * fields, then fires a "value" property change to listeners added with addListener.
 */
package com.gardaria.supercad.ui.components;

import com.badlogic.gdx.math.Vector3;

import dressing.ui.DoubleTextFieldFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ScaleComponent extends Composite {

    /**
     * The caller's vector; apply() overwrites it in place.
     */
    private Vector3 value;
    /**
     * Working copy in field units: a scale of 1.5 is held and shown as 1500.
     */
    private final Vector3 tmpValue = new Vector3(1.0f, 1.0f, 1.0f);
    private boolean uniform;
    /**
     * While false, the modify listeners return at once, so text that setTmpValue writes into the
     * fields is not read back as a user edit.
     */
    private boolean fireChangeEvent = true;
    private Text txtX;
    private Text txtY;
    private Text txtZ;

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    public ScaleComponent(Composite parent, Vector3 value) {
        super(parent, SWT.NONE);
        // Three columns: the Uniform checkbox fills the third column of all three rows, and each
        // row puts its label and text field in the other two columns.
        this.setLayout(new GridLayout(3, false));
        this.value = value;
        createControl();
        // bind() must follow createControl() because updateFields() reads the text fields.
        bind();
    }

    private void createControl() {

        Label lblX = new Label(this, SWT.NONE);
        lblX.setText("L: ");

        txtX = DoubleTextFieldFactory.createDoubleTextField(this, SWT.BORDER);
        txtX.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        txtX.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                if (!fireChangeEvent) return;
                float value = Float.valueOf(DoubleTextFieldFactory.cleanLeadingZeros(txtX.getText().trim()));
                if (uniform) {
                    // In uniform mode the edited axis sets a ratio that scales all three axes;
                    // with tmpValue (100, 200, 300) and X typed as 150, ratio 1.5 gives (150, 300,
                    // 450). A zero gives no ratio and is skipped, so the proportions are kept.
                    if (value == 0) return;
                    float ratio = value / tmpValue.x;
                    setTmpValue(tmpValue.cpy().scl(ratio));
                } else {
                    // A non-uniform edit changes only this axis and fires no property change,
                    // unlike setTmpValue.
                    tmpValue.x = value;
                }
            }
        });

        Button btnUniform = new Button(this, SWT.CHECK);
        btnUniform.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 3));
        btnUniform.setText("Uniform");
        btnUniform.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                uniform = btnUniform.getSelection();
            }
        });

        Label lblY = new Label(this, SWT.NONE);
        lblY.setText("H");

        txtY = DoubleTextFieldFactory.createDoubleTextField(this, SWT.BORDER);
        txtY.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        txtY.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                if (!fireChangeEvent) return;

                float value = Float.valueOf(DoubleTextFieldFactory.cleanLeadingZeros(txtY.getText().trim()));
                if (uniform) {
                    // Same ratio rule as the X field, taken from the Y axis.
                    if (value == 0) return;
                    float ratio = value / tmpValue.y;
                    setTmpValue(tmpValue.cpy().scl(ratio));
                } else {
                    tmpValue.y = value;
                }
            }
        });

        Label lblZ = new Label(this, SWT.NONE);
        lblZ.setText("P");

        txtZ = DoubleTextFieldFactory.createDoubleTextField(this, SWT.BORDER);
        // Only this field grabs extra width, which widens the whole field column.
        txtZ.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        txtZ.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                if (!fireChangeEvent) return;

                float value = Float.valueOf(DoubleTextFieldFactory.cleanLeadingZeros(txtZ.getText().trim()));
                if (uniform) {
                    if (value == 0) return;
                    float ratio = value / tmpValue.z;
                    setTmpValue(tmpValue.cpy().scl(ratio));
                } else {
                    tmpValue.z = value;
                }
            }
        });

        // Set the fields' tab order
        setTabList(new Control[]{txtX, txtY, txtZ, btnUniform});
    }

    public void bind() {
        // Example: a value of (1, 0.5, 2) becomes (1000, 500, 2000) in the fields.
        tmpValue.set(value.cpy().scl(1000.0f));
        updateFields();
    }

    private void updateFields() {
        // A field is rewritten only when it differs from tmpValue by more than 0.001, so text that
        // already matches is left as it is. "%.0f" rounds, so 1234.6 is shown as "1235".
        float x = Float.valueOf(DoubleTextFieldFactory.cleanLeadingZeros(txtX.getText().trim()));
        float y = Float.valueOf(DoubleTextFieldFactory.cleanLeadingZeros(txtY.getText().trim()));
        float z = Float.valueOf(DoubleTextFieldFactory.cleanLeadingZeros(txtZ.getText().trim()));

        if (Math.abs(x - tmpValue.x) > 0.001) {
            txtX.setText(String.format("%.0f", tmpValue.x));
        }

        if (Math.abs(y - tmpValue.y) > 0.001) {
            txtY.setText(String.format("%.0f", tmpValue.y));
        }

        if (Math.abs(z - tmpValue.z) > 0.001) {
            txtZ.setText(String.format("%.0f", tmpValue.z));
        }
    }

    public void apply() {
        // Reverses bind's scaling: 1500 becomes 1.5. No property change is fired here.
        this.value.set(tmpValue.cpy().scl(0.001f));
    }

    public Vector3 getTmpValue() {
        // Returns the live working vector, not a copy.
        return tmpValue;
    }

    public void setTmpValue(Vector3 value) {
        // Values within the Vector3 epsilon of the current one are ignored, so no field update
        // and no change event follow.
        if (!value.epsilonEquals(tmpValue)) {
            this.tmpValue.set(value);
            this.fireChangeEvent = false;
            updateFields();
            this.fireChangeEvent = true;
            // Because the old value passed is null, PropertyChangeSupport delivers the event every
            // time.
            pcs.firePropertyChange("value", null, this.tmpValue);
        }
    }

    public boolean isUniform() {
        return uniform;
    }

    public void setUniform(boolean uniform) {
        // Only the flag changes; the checkbox selection is left as it is.
        this.uniform = uniform;
    }

    public void addListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }
}
