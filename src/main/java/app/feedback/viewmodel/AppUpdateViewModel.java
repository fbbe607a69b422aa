package app.feedback.viewmodel;

import androidx.lifecycle.ViewModel;

import core.AppUpdateManager;

import settings.AppUpdateSettings;

import update.AppUpdateRepository;

import z9.g2_2;
import z9.h2_2;
import z9.m1_2;

public final class AppUpdateViewModel extends ViewModel {
    public final AppUpdateRepository repository;
    public final AppUpdateManager manager;
    public final g2_2 updateStateFlow;
    public final m1_2 updateState;
    public final g2_2 appVersionStateFlow;
    public final m1_2 appVersionState;

    public AppUpdateViewModel(AppUpdateSettings repository, AppUpdateManager manager) {
        // Taken as AppUpdateSettings, so that type must be assignable to AppUpdateRepository.
        this.repository = repository;
        this.manager = manager;
        // Every field starts null until loading replaces this value.
        this.updateStateFlow = h2_2.a(new UpdateState(null, null, null, null));
        this.updateState = new m1_2(this.updateStateFlow);
        // Starts as processed with an all-null update state.
        this.appVersionStateFlow = h2_2.a(new AppVersionState(new UpdateState(null, null, null, null), true));
        // The loader started below is given this view model, so every field must already be
        // assigned.
        this.appVersionState = new m1_2(this.appVersionStateFlow);
        // Start loading the version state in the view model's scope
        b9.e_2.z(com.bumptech.glide.c_2.w(this), null, null, new AppVersionLoader(this, null), 3);
    }
}
