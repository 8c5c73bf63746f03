/*
 * Tests the CPUP calculator screen through its views: calc types age, MP and HSA, picks a GMFCS
 * level, and returns the result text. A change of radio selection makes the screen recalculate;
 * when the level is already checked, the Done action on the HSA field triggers the calculation
 * instead. Expected bands follow the linear score worked out in the comments, each band spanning
 * ten percentage points, and out-of-range inputs are written back to their fields clamped.
 */
package com.aldadex.general.operation.calculator;

import static org.junit.Assert.*;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldadex.general.AppRunner;
import com.aldadex.general.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CPUPCalculatorTest {

	private static String calc(CPUPCalculator c, int gmfcs, String age, String mp, String hsa) {
		((EditText) c.findViewById(R.id.cpup_calculator_age_input)).setText(age);
		((EditText) c.findViewById(R.id.cpup_calculator_mp_input)).setText(mp);
		EditText h = c.findViewById(R.id.cpup_calculator_hsa_input);
		h.setText(hsa);
		// Any level other than 3 or 4 selects GMFCS 5.
		int id = gmfcs == 3 ? R.id.cpup_calculator_gmfcs_3 : gmfcs == 4 ? R.id.cpup_calculator_gmfcs_4 : R.id.cpup_calculator_gmfcs_5;
		RadioGroup seg = c.findViewById(R.id.cpup_calculator_gmcfs_segmented);
		// RadioGroup.check does nothing for the id already checked, so no change would fire; the
		// editor action covers that case.
		if (seg.getCheckedRadioButtonId() == id) {
			h.onEditorAction(EditorInfo.IME_ACTION_DONE);
		} else {
			seg.check(id);
		}
		return ((TextView) c.findViewById(R.id.cpup_calculator_result)).getText().toString();
	}

	private static String field(CPUPCalculator c, int id) {
		return ((EditText) c.findViewById(id)).getText().toString();
	}

	@Test
	public void riskFromHome() {
		CPUPCalculator c = AppRunner.tap("CPUP_CALCULATOR");
		// An empty HSA field yields the prompt instead of a risk.
		assertEquals(c.getString(R.string.enter_values_in_all_fields), calc(c, 5, "3", "30", ""));
		// -14.10 + 2.48 + 0.07*160 - 0.50*3 + 0.09*30 = 0.78
		assertEquals("Risk: 60 - 70 %", calc(c, 5, "3", "30", "160"));
		// GMFCS 4 adds 0.71 instead of 2.48: -14.10 + 0.71 + 0.07*163 - 1.50 + 2.70 = -0.78
		assertEquals("Risk: 30 - 40 %", calc(c, 4, "3", "30", "163"));
	}

	@Test
	public void bandsAtTheirCutPoints() {
		CPUPCalculator c = AppRunner.tap("CPUP_CALCULATOR");
		// {mp, hsa} with GMFCS 3 and age 0: the first hits a cut point exactly, the second lies 0.01 below it.
		int[][] at = {{0, 170}, {2, 179}, {1, 188}, {2, 193}, {5, 195}, {8, 197}, {16, 193}, {22, 193}, {31, 193}};
		int[][] below = {{3, 166}, {5, 175}, {4, 184}, {5, 189}, {1, 200}, {11, 193}, {12, 198}, {18, 198}, {27, 198}};
		for (int i = 0; i < at.length; i++) {
			// Case i sits at the lower edge of band (i+1)*10: i = 0 expects 10 - 20 % at the cut
			// point and 0 - 10 % just below it.
			int low = (i + 1) * 10;
			assertEquals("Risk: " + low + " - " + (low + 10) + " %", calc(c, 3, "0", "" + at[i][0], "" + at[i][1]));
			assertEquals("Risk: " + (low - 10) + " - " + low + " %", calc(c, 3, "0", "" + below[i][0], "" + below[i][1]));
		}
		// The lowest and highest bands at the extremes of the inputs.
		assertEquals("Risk: 0 - 10 %", calc(c, 3, "16", "0", "130"));
		assertEquals("Risk: 90 - 100 %", calc(c, 5, "0", "40", "200"));
	}

	@Test
	public void inputsOutOfRangeAreClamped() {
		CPUPCalculator c = AppRunner.tap("CPUP_CALCULATOR");
		// Clamped to age 16, MP 40, HSA 200 (GMFCS 5): -14.10 + 2.48 + 14 - 8 + 3.6 = -2.02
		assertEquals("Risk: 10 - 20 %", calc(c, 5, "20", "55", "250"));
		assertEquals("16", field(c, R.id.cpup_calculator_age_input));
		assertEquals("40", field(c, R.id.cpup_calculator_mp_input));
		assertEquals("200", field(c, R.id.cpup_calculator_hsa_input));
		// Negative age and MP are raised to 0, and an HSA of 120 to the minimum of 130.
		calc(c, 5, "-2", "-1", "120");
		assertEquals("0", field(c, R.id.cpup_calculator_age_input));
		assertEquals("0", field(c, R.id.cpup_calculator_mp_input));
		assertEquals("130", field(c, R.id.cpup_calculator_hsa_input));
		// A decimal is not an int, so it is left as typed and enters the formula: 0.07*230.5 puts it in the top band.
		assertEquals("Risk: 90 - 100 %", calc(c, 5, "0", "40", "230.5"));
		assertEquals("230.5", field(c, R.id.cpup_calculator_hsa_input));
	}
}
