package com.coloros.lockassistant.pin.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.coloros.lockassistant.ui.viewmodel.BaseViewModel;

/**
 * Base class for activities that use a ViewModel.
 * @param <T> The type of ViewModel used by the activity.
 */
public abstract class BaseViewModelActivity<T extends BaseViewModel> extends AppCompatActivity {

    public T viewModel;

    /**
     * Returns the class of the ViewModel used by the activity.
     *
     * @return The class of the ViewModel.
     */
    public abstract Class<T> getViewModelClass();

    /**
     * Initializes the ViewModel.
     */
    public void initViewModel() {
        Class<T> viewModelClass = getViewModelClass();
        // Fetched through the provider for this activity, so the same instance survives a
        // configuration change.
        viewModel = new ViewModelProvider(this).get(viewModelClass);
    }

    /**
     * Observes a LiveData object.
     *
     * @param liveData The LiveData object to observe.
     * @param observer The observer to be notified when the data changes.
     * @param <V>      The type of data held by the LiveData object.
     */
    public <V> void observeLiveData(LiveData<V> liveData, Observer<V> observer) {
        // Bound to this activity's lifecycle, so updates stop after destroy with no manual
        // removal.
        liveData.observe(this, observer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before subclasses continue their onCreate, so viewModel is set by the time they
        // call super and return.
        initViewModel();
    }
}
