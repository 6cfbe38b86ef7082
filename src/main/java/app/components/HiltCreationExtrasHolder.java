package app.components;

import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * The activity's view model creation extras, kept with its retained component across recreations
 * and cleared when the activity is destroyed (HiltBaseActivity).
 */
public final class HiltCreationExtrasHolder {
    /**
     * Null until set; shared by every activity instance of one Retained.
     */
    public CreationExtras extras;
}
