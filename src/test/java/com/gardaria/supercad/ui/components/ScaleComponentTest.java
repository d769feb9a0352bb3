/*
 * Checks the scale editor. It shows a metre vector as millimetres, refuses text that is not a
 * number, and keeps the proportions in uniform mode. It writes back to the bound vector, in
 * metres, only on apply.
 */
package com.gardaria.supercad.ui.components;

import static dressing.ui.Widgets.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.math.Vector3;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class ScaleComponentTest {

	@Test
	void editsInMillimetresScalesUniformlyAndAppliesInMetres() {
		Shell shell = new Shell(Display.getDefault());
		Vector3 value = new Vector3(0.1f, 0.2f, 0.3f);
		ScaleComponent scale = new ScaleComponent(shell, value);
		List<Text> fields = find(scale, Text.class);
		// 0.1, 0.2 and 0.3 m show as 100, 200 and 300.
		assertEquals(List.of("100", "200", "300"), fields.stream().map(Text::getText).toList());

		// A leading zero is accepted and read as 150.
		fields.get(0).setText("0150");
		fields.get(1).setText("2a0"); // not a number: refused
		assertEquals("200", fields.get(1).getText());
		// The working value stays in millimetres until apply.
		assertEquals(new Vector3(150, 200, 300), scale.getTmpValue());

		click(button(scale, "Uniform"));
		// In uniform mode z goes from 300 to 600, a factor of 2, so x 150 becomes 300 and y 200
		// becomes 400.
		fields.get(2).setText("600");
		assertEquals(List.of("300", "400", "600"), fields.stream().map(Text::getText).toList());
		fields.get(0).setText(""); // cleared to type anew: the proportions stay
		fields.get(0).setText("150");
		fields.get(0).setText("300");
		// The ratio is kept through the blank entry: typing 300 into x, which already stood at
		// 300, leaves every field unchanged.
		assertEquals(List.of("300", "400", "600"), fields.stream().map(Text::getText).toList());
		assertEquals(new Vector3(0.1f, 0.2f, 0.3f), value); // untouched until apply
		scale.apply();
		// 300, 400 and 600 mm become 0.3, 0.4 and 0.6 m, compared with a tolerance because of
		// float division.
		assertTrue(value.epsilonEquals(0.3f, 0.4f, 0.6f, 1e-6f));
		shell.dispose();
	}
}
