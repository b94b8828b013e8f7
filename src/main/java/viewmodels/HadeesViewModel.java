package viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingLiveData;

import com.hl.deeniyat.prayertimes.model.Hadees;
import com.hl.deeniyat.prayertimes.repository.HadeesRepository;

/** The hadees in the app's language: one by id, the one of a day and prayer, and the paged list. */
public class HadeesViewModel extends ViewModel {
    private final HadeesRepository hadeesRepository = new HadeesRepository();

    public Hadees getHadees(int id) {
        return hadeesRepository.getHadees(id);
    }

    public Hadees findHadees(int month, int dayOfMonth, int number) {
        return hadeesRepository.findHadees(month, dayOfMonth, number);
    }

    public LiveData<PagingData<Hadees>> getHadeesList() {
        return PagingLiveData.getLiveData(new Pager<>(new PagingConfig(20), hadeesRepository.getHadeesList().asPagingSourceFactory()));
    }
}
