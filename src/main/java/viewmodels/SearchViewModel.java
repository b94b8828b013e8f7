package viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingLiveData;

import com.hl.deeniyat.prayertimes.dao.AppDatabase;

import entities.City;

/** The city search of the location pickers: each search replaces results with its pages of cities. */
public class SearchViewModel extends ViewModel {
    public LiveData<PagingData<City>> results;

    /** Cities whose name starts with query; every city for null. */
    public void search(String query) {
        results = PagingLiveData.getLiveData(new Pager<>(new PagingConfig(20),
                AppDatabase.getDatabase().getTimesDao().searchCities(query).asPagingSourceFactory()));
    }
}
