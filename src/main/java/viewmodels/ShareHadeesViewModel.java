package viewmodels;

import androidx.lifecycle.ViewModel;

import com.hl.deeniyat.prayertimes.repository.HadeesRepository;

import entities.DayTimesRecord;
import entities.LanguageItem;

/** The hadees the share card shows: in the app's language, and in every language. */
public class ShareHadeesViewModel extends ViewModel {
    private final HadeesRepository hadeesRepository = new HadeesRepository();

    public LanguageItem getHadeesItem(int id) {
        return hadeesRepository.getHadeesItem(id);
    }

    public DayTimesRecord getDayTimes(int id) {
        return hadeesRepository.getDayTimes(id);
    }
}
