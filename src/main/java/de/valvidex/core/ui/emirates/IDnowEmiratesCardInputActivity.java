/*
 * Lets the user view and edit three values held on the object returned by j.d(): a card number in
 * field K, and two dates in fields L and M. On start, onCreate binds the views and fills them,
 * converting the stored "yyMMdd" dates to "dd/MM/yyyy" for display. Tapping a date field opens a
 * DatePickerFragment that writes the picked date into that field as text. Save converts each
 * non-empty field back to "yyMMdd", writes it to the same fields, and closes the screen.
 */
package de.valvidex.core.ui.emirates;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import de.valvidex.core.data.j;
import de.valvidex.render.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IDnowEmiratesCardInputActivity extends AppCompatActivity {
    private EditText inputCardNo;
    private EditText inputDateOfBirth;
    private EditText inputExpirationDate;
    private Button btnSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idnow_activity_emirates_card_input);

        this.inputCardNo = findViewById(R.id.input_card_no);
        this.inputDateOfBirth = findViewById(R.id.input_date_of_birth);
        this.inputExpirationDate = findViewById(R.id.input_expiration_date);
        this.btnSave = findViewById(R.id.btn_save);

        // Must run after the findViewById calls above, because it writes into those fields.
        showCurrentData();

        setupListeners();
    }

    private void showCurrentData() {
        // The card number is shown as stored, while both dates pass through formatDateToShow, so a
        // stored date that cannot be parsed shows as an empty field.
        this.inputCardNo.setText(j.d().K);
        this.inputDateOfBirth.setText(formatDateToShow(j.d().L));
        this.inputExpirationDate.setText(formatDateToShow(j.d().M));
    }

    private void setupListeners() {

        this.btnSave.setOnClickListener((view ->{
            // An empty field is skipped and the stored value is kept, so only non-empty input
            // overwrites.
            if(!this.inputCardNo.getText().toString().isEmpty()) {
                String cardNo = this.inputCardNo.getText().toString();
                if (cardNo != null)
                    j.d().K = cardNo;
            }
            if(!this.inputDateOfBirth.getText().toString().isEmpty()) {
                // formatDateToSave returns "" rather than null when parsing fails, so the null
                // check passes and a text it cannot parse is stored as an empty string.
                String dateOfBirth = formatDateToSave(this.inputDateOfBirth.getText().toString());
                if (dateOfBirth != null)
                    j.d().L = dateOfBirth;
            }
            if(!this.inputExpirationDate.getText().toString().isEmpty()) {
                String expirationDate = formatDateToSave(this.inputExpirationDate.getText().toString());
                if (expirationDate != null)
                    j.d().M = expirationDate;
            }
            // Closes only after all three writes, and passes no result back to the caller.
            finish();
        }));


        this.inputDateOfBirth.setOnClickListener((view ->{
            // A new picker is made on each tap, and it gets its target field before show(),
            // because onDateSet writes into that field.
            DatePickerFragment frag = new DatePickerFragment();
            frag.setEditText(this.inputDateOfBirth);
            frag.show(getSupportFragmentManager(), "birthDatePicker");
        }));

        this.inputExpirationDate.setOnClickListener((view ->{
            DatePickerFragment frag = new DatePickerFragment();
            frag.setEditText(this.inputExpirationDate);
            frag.show(getSupportFragmentManager(), "expDatePicker");
        }));
    }

    /**
     * Turns "yyMMdd" into "dd/MM/yyyy"; for example, "930514" gives "14/05/1993". A null or
     * unparseable input makes parse throw, and the catch returns "".
     */
    private String formatDateToShow(String input){
        try {
            SimpleDateFormat sdfOut = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat sdfIn = new SimpleDateFormat("yyMMdd");
            Date date = sdfIn.parse(input);
            if (date != null) {
                return sdfOut.format(date);
            }
            return "";
        } catch (Exception e){
            return "";
        }
    }

    /**
     * The inverse of formatDateToShow; for example, the picker's "5/03/2024" gives "240305", since
     * "dd" also parses a single-digit day. Any parse failure returns "".
     */
    private String formatDateToSave(String input){
        try {
            SimpleDateFormat sdfIn = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat sdfOut = new SimpleDateFormat("yyMMdd");
            Date date = sdfIn.parse(input);
            if (date != null) {
                return sdfOut.format(date);
            }
            return "";
        } catch (Exception e){
            return "";
        }
    }

    /**
     * Declared static so the fragment manager can recreate it without an instance of the enclosing
     * activity.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private static final String EDIT_TEXT_ID = "editTextId";

        /**
         * Must be set through setEditText before the dialog is shown, because onDateSet writes
         * into it. A fragment recreated with the screen finds the field again by the id that
         * setEditText keeps in its arguments.
         */
        private EditText edtDate = null;

        /**
         * The picker always opens on today's date, not on the date already in the field.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(requireActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, so March arrives as 2. Only the month is
            // zero-padded: 5 March 2024 becomes "5/03/2024".
            month++;
            String selectedDate =  day + "/" + ((month<10)?"0":"") + month + "/" + year;
            // After recreation only the arguments survive, so the field is found again in the
            // activity by the view id saved there.
            if (this.edtDate == null) {
                this.edtDate = requireActivity().findViewById(requireArguments().getInt(EDIT_TEXT_ID));
            }
            this.edtDate.setText(selectedDate);
        }

        /**
         * Keeps both the field and its id; the id goes into the arguments so it outlives a
         * recreated fragment, and those arguments must be set before the fragment is added.
         */
        public void setEditText(EditText edtDate) {
            this.edtDate = edtDate;
            Bundle arguments = new Bundle();
            arguments.putInt(EDIT_TEXT_ID, edtDate.getId());
            setArguments(arguments);
        }
    }
}
