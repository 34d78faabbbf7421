/*
 * Tests the screen that edits K, L and M of j.d(): open() sets them and builds the activity, which
 * fills the card-number, birth-date and expiry-date fields. A six-digit value is shown as a date,
 * 820607 becoming 07/06/1982, and one that does not parse leaves the field empty. Saving turns a
 * field back into that form, 01/02/1990 becoming 900201. An empty card number keeps the stored
 * one, and unparseable date text is saved as an empty string. Tapping a date field opens a
 * DatePickerDialog, and the picked date must reach the field even after the activity has been
 * recreated.
 */
package de.valvidex.core.ui.emirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.valvidex.core.data.j;
import de.valvidex.render.R;

@RunWith(RobolectricTestRunner.class)
public class IDnowEmiratesCardInputActivityTest {
    private final j data = j.d();

    private IDnowEmiratesCardInputActivity open(String cardNumber, String birthDate, String expiryDate) {
        data.K = cardNumber;
        data.L = birthDate;
        data.M = expiryDate;
        return Robolectric.buildActivity(IDnowEmiratesCardInputActivity.class).setup().get();
    }

    private static EditText field(IDnowEmiratesCardInputActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * updateDate takes a zero-based month, as Calendar does, so Calendar.MARCH is 2. Idling runs
     * what the positive button posts before the field is read.
     */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheStoredDataAndSavesTheFilledFields() {
        IDnowEmiratesCardInputActivity activity = open("784198210000190", "820607", "not a date");
        EditText cardNumber = field(activity, R.id.input_card_no);
        EditText birthDate = field(activity, R.id.input_date_of_birth);
        EditText expiryDate = field(activity, R.id.input_expiration_date);
        assertEquals("784198210000190", cardNumber.getText().toString());
        assertEquals("07/06/1982", birthDate.getText().toString());
        assertEquals("", expiryDate.getText().toString());

        cardNumber.setText("");
        birthDate.setText("01/02/1990");
        expiryDate.setText("soon");
        activity.findViewById(R.id.btn_save).performClick();

        assertEquals("784198210000190", data.K);
        assertEquals("900201", data.L);
        assertEquals("", data.M);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDatePickedForADateFieldFillsIt() {
        IDnowEmiratesCardInputActivity activity = open("784198210000190", "820607", "300101");
        EditText expiryDate = field(activity, R.id.input_expiration_date);
        expiryDate.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        pickDate(2031, Calendar.MARCH, 5);
        // The picker writes the day unpadded and the month padded, so 5 March 2031 shows as
        // 5/03/2031.
        assertEquals("5/03/2031", expiryDate.getText().toString());

        activity.findViewById(R.id.btn_save).performClick();
        // Saving parses the unpadded day as well: 5/03/2031 becomes 310305.
        assertEquals("310305", data.M);
    }

    @Test
    public void aDatePickedAfterTheScreenIsRecreatedFillsTheField() {
        ActivityController<IDnowEmiratesCardInputActivity> controller =
                Robolectric.buildActivity(IDnowEmiratesCardInputActivity.class).setup();
        field(controller.get(), R.id.input_date_of_birth).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys the activity and builds a new one; the dialog found afterwards must
        // write into the new activity's field, which controller.get() now returns.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        pickDate(1990, Calendar.FEBRUARY, 1);
        assertEquals("1/02/1990", field(controller.get(), R.id.input_date_of_birth).getText().toString());
    }
}
