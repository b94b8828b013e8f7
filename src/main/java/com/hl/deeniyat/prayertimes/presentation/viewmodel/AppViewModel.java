package com.hl.deeniyat.prayertimes.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

/** The app-wide view model the prayer timings screen creates for its lifetime; it holds no state of its own yet. */
public class AppViewModel extends ViewModel {
}
