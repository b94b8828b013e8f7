package helpers;

import android.text.TextUtils;
import android.widget.EditText;

import com.hl.deeniyat.prayertimes.model.MasjidDetails;
import com.hl.deeniyat.prayertimes.util.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * The checks of a mosque form on the device, before it is sent. Each returns the messages of what
 * is wrong, empty when all is well. Jamaat times are "HH:mm".
 */
public class JamaatTimesValidator {
    private JamaatTimesValidator() {
    }

    public static List<String> validateMosqueDetails(MasjidDetails details) {
        List<String> errors = new ArrayList<>();
        if (TextUtils.isEmpty(details.getMosqueName())) {
            errors.add("Please provide the Masjid name");
        }
        if (details.getLatitude() == null || details.getLongitude() == null
                || (details.getLatitude() == 0 && details.getLongitude() == 0)) {
            errors.add("Please select the Masjid location");
        }
        return errors;
    }

    /** Fajr, Zohar, Asr and Isha are required, and Fajr, Zohar and Asr come in the order of the day. */
    public static List<String> validateJamaatTimes(MasjidDetails details) {
        List<String> errors = new ArrayList<>();
        String[][] times = {{"Fajr", details.getFajr()}, {"Zohar", details.getZohar()}, {"Asr", details.getAsr()}, {"Isha", details.getIsha()}};
        for (String[] time : times) {
            if (TextUtils.isEmpty(time[1])) {
                errors.add("Please select the " + time[0] + " jamaat time");
            }
        }
        if (errors.isEmpty() && (details.getFajr().compareTo(details.getZohar()) >= 0 || details.getZohar().compareTo(details.getAsr()) >= 0)) {
            errors.add("Fajr, Zohar and Asr jamaat times must follow the order of the day");
        }
        return errors;
    }

    /** A contact number is optional; one that is given has 7 to 15 digits (an optional leading +). */
    public static List<String> validateContactNumber(MasjidDetails details, EditText field) {
        List<String> errors = new ArrayList<>();
        if (!TextUtils.isEmpty(details.getContactNumber())) {
            Common.validateMobileNumber(details.getContactNumber(), errors, "Please provide a valid contact number");
            if (!errors.isEmpty()) {
                field.setError(errors.get(0));
            }
        }
        return errors;
    }

    public static List<String> validate(MasjidDetails details, EditText contactField) {
        List<String> errors = validateMosqueDetails(details);
        errors.addAll(validateJamaatTimes(details));
        errors.addAll(validateContactNumber(details, contactField));
        return errors;
    }
}
