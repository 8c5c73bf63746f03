/*
 * Estimates a risk band from a GMFCS level picked in a segmented control and three numeric fields
 * (age, MP, HSA), and shows it in a result text. Each segment change, keyboard Next/Done and focus
 * change on an input calls calculateValue. calculateValue first clamps the fields through
 * checkFields, then reads all four values. If anything is missing it shows a prompt; otherwise it
 * forms a weighted sum and lets getRisk turn it into a 10 % band label. Four help icons open an
 * info dialog each through showHelpDialog.
 */
package com.aldadex.general.operation.calculator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

import info.hoang8f.android.segmented.SegmentedGroup;

public class CPUPCalculator extends SlidingMenuActivity {

    private final static String TAG = "CPUPCalculator";
    private Global appState;
    /**
     * Only the buttons with the ids for levels 3, 4 and 5 are read, so no checked button counts as
     * an empty input.
     */
    private SegmentedGroup gmfcsSeg;
    private EditText editAge;
    private EditText editMp;
    private EditText editHsa;
    private ImageView gmcfsHelp, ageHelp, mpHelp, hsaHelp;
    private TextView textResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpup_calculator);

        appState = Global.getAppState();

        // findViews
        gmfcsSeg = (SegmentedGroup) findViewById(R.id.cpup_calculator_gmcfs_segmented);
        editAge = (EditText) findViewById(R.id.cpup_calculator_age_input);
        editMp = (EditText) findViewById(R.id.cpup_calculator_mp_input);
        editHsa = (EditText) findViewById(R.id.cpup_calculator_hsa_input);
        gmcfsHelp = (ImageView) findViewById(R.id.cpup_calculator_gmcfs_help);
        ageHelp = (ImageView) findViewById(R.id.cpup_calculator_age_help);
        mpHelp = (ImageView) findViewById(R.id.cpup_calculator_mp_help);
        hsaHelp = (ImageView) findViewById(R.id.cpup_calculator_hsa_help);
        textResult = (TextView) findViewById(R.id.cpup_calculator_result);

        // ActionBar
        ActionBar actionBar = getSupportActionBar();
        getIntent().setAction(Intent.ACTION_VIEW);
        actionBar.setDisplayHomeAsUpEnabled(true); // We're hierarchical.
        ActionBarHelper.setup(actionBar, this);
        setActionBarTitle(getString(R.string.calculator));

        // Clear focus to not open the keyboard
        gmfcsSeg.clearFocus();
        editHsa.clearFocus();
        editAge.clearFocus();
        editMp.clearFocus();


        // Every change of the chosen segment recalculates at once, so no key press is needed after
        // picking a level.
        gmfcsSeg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                calculateValue();
            }
        });

        // Next or Done recalculates; returning false leaves the action unconsumed, so the keyboard
        // still moves focus or closes as usual. The other two fields use the same handler.
        editAge.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    calculateValue();
                }
                return false;
            }
        });

        editMp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    calculateValue();
                }
                return false;
            }
        });

        editHsa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    calculateValue();
                }
                return false;
            }
        });

        // hasFocus is ignored, so this runs both when the field gains focus and when it loses it,
        // and leaving a field clamps and recalculates.
        editAge.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                calculateValue();
            }
        });

        editMp.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                calculateValue();
            }
        });

        editHsa.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                calculateValue();
            }
        });

        // Each help icon shows the field's label as title and a string resource as the message.
        gmcfsHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showHelpDialog("GMFCS", getString(R.string.cpup_calc_gmfcs));
            }
        });

        ageHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showHelpDialog(getString(R.string.age), getString(R.string.cpup_calc_age));
            }
        });

        mpHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showHelpDialog("MP", getString(R.string.cpup_calc_mp));
            }
        });

        hsaHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showHelpDialog("HSA", getString(R.string.cpup_calc_hsa));
            }
        });
    }

    /**
     * Clamps whole-number input into fixed ranges: HSA 130 to 200, MP 0 to 40, age 0 to 16.
     * Clamped values are written back into the fields.
     */
    private void checkFields() {
        // Appending an empty string turns the Editable into its plain text.
        String valHsa = editHsa.getText() + "";
        try {
            // Empty text or a decimal such as 250.5 throws here and is left as typed, so a decimal
            // outside the range is not clamped. calculateValue still accepts it later through
            // parseDouble.
            int val = Integer.parseInt(valHsa);
            // For example 120 is rewritten as 130 and 250 as 200.
            if (val < 130) {
                editHsa.setText("130");
            } else if (val > 200) {
                editHsa.setText("200");
            }
        } catch (Exception e) {

        }

        String valMp = editMp.getText() + "";
        try {
            int val = Integer.parseInt(valMp);
            if (val < 0) {
                editMp.setText("0");
            } else if (val > 40) {
                editMp.setText("40");
            }
        } catch (Exception e) {

        }

        String valAge = editAge.getText() + "";
        try {
            int val = Integer.parseInt(valAge);
            if (val < 0) {
                editAge.setText("0");
            } else if (val > 16) {
                editAge.setText("16");
            }
        } catch (Exception e) {

        }


    }

    /**
     * Reads and clamps all inputs, then shows either a prompt or a risk band. It is the single
     * entry point for every listener set up in onCreate.
     */
    private void calculateValue() {

        // Clamping runs before the fields are read, so the values used below match what the fields
        // now show.
        checkFields();
        int sdk = Build.VERSION.SDK_INT;

        LogHelper.debug(TAG, "calculateValue()");
        String valGmcfs = "";
        if (gmfcsSeg.getCheckedRadioButtonId() == R.id.cpup_calculator_gmfcs_3) {
            valGmcfs = "3";
        } else if (gmfcsSeg.getCheckedRadioButtonId() == R.id.cpup_calculator_gmfcs_4) {
            valGmcfs = "4";
        } else if (gmfcsSeg.getCheckedRadioButtonId() == R.id.cpup_calculator_gmfcs_5) {
            valGmcfs = "5";
        }

        String valAge = editAge.getText() + "";
        String valMp = editMp.getText() + "";
        String valHsa = editHsa.getText() + "";

        double age = 0;
        double mp = 0;
        double hsa = 0;
        boolean numbers = true;
        // Any one failed parse sets numbers to false. Empty text also fails here, and the length
        // checks below cover the same case.
        try {
            age = Double.parseDouble(valAge);
            mp = Double.parseDouble(valMp);
            hsa = Double.parseDouble(valHsa);
        } catch (NumberFormatException e) {
            numbers = false;
        }

        // Any empty or unreadable input shows the prompt in medium style instead of a result, and
        // nothing is logged.
        if (!numbers || valGmcfs.length() == 0 || valAge.length() == 0 || valMp.length() == 0 || valHsa.length() == 0) {
            textResult.setText(getString(R.string.enter_values_in_all_fields));
            // The single-argument setTextAppearance exists only from Android M, so older devices
            // use the overload that takes a Context.
            if (sdk < Build.VERSION_CODES.M) {
                textResult.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
            } else {
                textResult.setTextAppearance(android.R.style.TextAppearance_DeviceDefault_Medium);
            }
            return;
        }

        // valGmcfs can only be 3, 4 or 5 here, because the empty case returned above.
        int gmcfs = Integer.parseInt(valGmcfs);

        // Fixed weights. B0 is the constant term. B1 applies only to level 4 and B2 only to level
        // 5, so level 3 adds nothing. The last three scale the numeric inputs.
        double B0 = -14.10;
        double B1 = 0.71;
        double B2 = 2.48;
        double Bage = -0.50;
        double Bmp = 0.09;
        double Bhsa = 0.07;


        // Linear predictor of the risk model
        double res = B0 + (gmcfs == 4 ? B1 : 0) + (gmcfs == 5 ? B2 : 0) + Bhsa * hsa + Bage * age + Bmp * mp;

        // Switches back to large style, because an earlier call may have left the prompt's medium
        // style.
        if (sdk < Build.VERSION_CODES.M) {
            textResult.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Large);
        } else {
            textResult.setTextAppearance(android.R.style.TextAppearance_DeviceDefault_Large);
        }

        // For example level 3, age 4, MP 20 and HSA 180 give -14.10 + 0.07*180 - 0.50*4 + 0.09*20
        // = -1.70. That lies in [-2.20, -1.39), so the label is 10 - 20 %.
        String risk = getRisk(res);
        textResult.setText(risk);
        // The label that is shown is the one passed on as the event value.
        appState.addEvent(Global.GAClickName.CPUP, "Calculated Risk", risk);
    }

    /**
     * Splits the sum into ten bands, each closed at its lower bound. So exactly -2.20 gives 10 -
     * 20 % and exactly 0 gives 50 - 60 %. A value that fails every comparison, such as NaN, falls
     * through to 90 - 100 %.
     */
    private String getRisk(double val) {
        if (val < -2.20) {
            return "Risk: 0 - 10 %";
        } else if (val >= -2.20 && val < -1.39) {
            return "Risk: 10 - 20 %";
        } else if (val >= -1.39 && val < -0.85) {
            return "Risk: 20 - 30 %";
        } else if (val >= -0.85 && val < -0.41) {
            return "Risk: 30 - 40 %";
        } else if (val >= -0.41 && val < 0) {
            return "Risk: 40 - 50 %";
        } else if (val >= 0 && val < 0.41) {
            return "Risk: 50 - 60 %";
        } else if (val >= 0.41 && val < 0.85) {
            return "Risk: 60 - 70 %";
        } else if (val >= 0.85 && val < 1.39) {
            return "Risk: 70 - 80 %";
        } else if (val >= 1.39 && val < 2.20) {
            return "Risk: 80 - 90 %";
        } else {
            return "Risk: 90 - 100 %";
        }
    }

    /**
     * The OK listener does nothing, because an AlertDialog closes itself when one of its buttons
     * is pressed.
     */
    private void showHelpDialog(String title, String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(info)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog dia = builder.create();
        dia.show();
    }

}
