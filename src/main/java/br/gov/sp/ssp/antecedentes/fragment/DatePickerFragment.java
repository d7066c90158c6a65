package br.gov.sp.ssp.antecedentes.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * One dialog serves two date fields; the tag given when it is shown picks which listener method
 * gets the date. Set the listener before showing; one recreated by the system, as after a
 * rotation, takes its activity as the listener.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	public static final String DATE_PICKER_NASCIMENTO 	= "datePickerNascimento";
	public static final String DATE_PICKER_EXPEDICAO 	= "datePickerExpedicao";
	
	private OnDateSetDialogListener listener;
	private int year;
	private int month;
	private int day;
    
    public interface OnDateSetDialogListener {
        public void setDataNascimento(int year, int month, int day);
        public void setDataExpedicao(int year, int month, int day);
    }

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
		if (listener == null && getActivity() instanceof OnDateSetDialogListener) {
			listener = (OnDateSetDialogListener) getActivity();
		}

		// Usar a data atual como padrão
        if( getDay() == 0 && getMonth() == 0 && getYear() == 0){
        	final Calendar c = Calendar.getInstance();
        	this.year 	= c.get(Calendar.YEAR);
        	this.month 	= c.get(Calendar.MONTH);
        	this.day 	= c.get(Calendar.DAY_OF_MONTH);
        }
        
        // The Holo light dialog theme is what gives the spinner-style picker.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog);
        
        return new FixedHoloDatePickerDialog(wrapper, this, this.year, this.month, this.day);
        
    }

    // Quando a data selecionada, esse código é executado.
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
    			
    	// getTag() must equal one of the two constants, or the date is dropped; a fragment shown
    	// without a tag throws here.
    	if ( getTag().equals(DATE_PICKER_NASCIMENTO)){
    		
    		// The date is forwarded only while the picker view is on screen.
    		if( view.isShown() ){
    			this.listener.setDataNascimento(year, month, day);
    		}	
    		
    	}
    	
        if ( getTag().equals(DATE_PICKER_EXPEDICAO)){
    		
    		if( view.isShown() ){
    			this.listener.setDataExpedicao(year, month, day);
    		}
    		
    	}
    	
    }


    /**
     * Plain DatePickerDialog except on API 24, where the picker's delegate is swapped for the
     * spinner one.
     */
    private static final class FixedHoloDatePickerDialog extends DatePickerDialog {
        // On API 24 the dialog replaces the DatePicker delegate by reflection so that spinners are shown
        private FixedHoloDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
            super(context, listener, year, month, dayOfMonth);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                try {
                    // Get private field "mDatePicker" from DatePickerDialog and cast to DatePicker for later use
                    DatePicker datePicker = (DatePicker) findField(DatePickerDialog.class, DatePicker.class, "mDatePicker").get(this);
                    // Get private field "mDelegate" from DatePicker. Datatype is DatePicker.DatePickerDelegate, but this type is package local.
                    Field pickerDelegateField = findField(DatePicker.class, Class.forName("android.widget.DatePicker$DatePickerDelegate"), "mDelegate");
                    // Get current data of private field mDelegate
                    Object pickerDelegate = pickerDelegateField.get(datePicker);
                    // Class of the spinner delegate to be used instead
                    Class<?> pickerClass = Class.forName("android.widget.DatePickerSpinnerDelegate");
                    // The swap runs only when the current delegate is not already a
                    // DatePickerSpinnerDelegate.
                    if (pickerDelegate.getClass() != (pickerClass)) {
                        // The current delegate is not the spinner one, so a DatePickerSpinnerDelegate is created
                        pickerDelegateField.set(datePicker, null); // set mDelegate to null before accessing it again
                        datePicker.removeAllViews(); // remove "old" delegate
                        // mDelegate needs to have this DatePicker as parent
                        Constructor<?> constructor = pickerClass.getDeclaredConstructor(DatePicker.class, Context.class, AttributeSet.class, int.class, int.class);
                        constructor.setAccessible(true);
                        // The picker is passed as the delegate's parent, with no attributes, the
                        // default datePickerStyle and no style resource.
                        pickerDelegateField.set(datePicker, constructor.newInstance(datePicker, context, null, android.R.attr.datePickerStyle, 0));
                        // reinitialize DatePicker via init() using new day, month, year values.
                        datePicker.init(year, month, dayOfMonth, this);
                        // hide the calendar view
                        datePicker.setCalendarViewShown(false);
                        // show spinner
                        datePicker.setSpinnersShown(true);
                    }
                } catch (Exception e) {
                    // ignored: the default picker is kept
                }
            }
        }

        /**
         * Tries the expected field name first, then the first declared field of the given type.
         * Returns null if neither exists; the caller then fails inside its try and keeps the
         * default picker.
         */
        private Field findField(Class objectClass, Class fieldClass, String expectedName) {
            try {
                Field field = objectClass.getDeclaredField(expectedName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
            } // ignore
            // search for it if it wasn't found under the expected ivar name
            for (Field searchField : objectClass.getDeclaredFields()) {
                if (searchField.getType() == fieldClass) {
                    searchField.setAccessible(true);
                    return searchField;
                }
            }
            return null;
        }

    }
    
	public int getYear() {
		return year;
	}
	
	/**
	 * A year, month and day set before showing replace today's date; leave all three at zero to
	 * get today.
	 */
	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public OnDateSetDialogListener getListener() {
		return listener;
	}

	public void setListener(OnDateSetDialogListener listener) {
		this.listener = listener;
	}
	
		
}
