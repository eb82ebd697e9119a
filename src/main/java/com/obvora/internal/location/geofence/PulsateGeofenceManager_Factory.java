/*
 * Supplies PulsateGeofenceManager instances for dependency injection. Each get call resolves the
 * Application and PulsateDataManager providers and passes the values to the package-private
 * constructor, so every call builds a new manager. newInstance does the same for callers that
 * already hold both values.
 */
package com.obvora.internal.location.geofence;

import android.app.Application;

import com.obvora.internal.data.PulsateDataManager;

import javax.inject.Provider;

public final class PulsateGeofenceManager_Factory
	implements Provider<PulsateGeofenceManager>
{
	private final Provider<Application> applicationProvider;
	private final Provider<PulsateDataManager> pulsateDataManagerProvider;

	public PulsateGeofenceManager_Factory(final Provider<Application> applicationProvider,
										  final Provider<PulsateDataManager> pulsateDataManagerProvider)
	{
		this.applicationProvider = applicationProvider;
		this.pulsateDataManagerProvider = pulsateDataManagerProvider;
	}

	/**
	 * Static entry point that only stores the two providers; nothing is resolved until get is
	 * called.
	 */
	public static PulsateGeofenceManager_Factory create(final Provider<Application> applicationProvider,
												 final Provider<PulsateDataManager> pulsateDataManagerProvider)
	{
		return new PulsateGeofenceManager_Factory(applicationProvider,
				pulsateDataManagerProvider);
	}

	@Override
	public PulsateGeofenceManager get()
	{
		return newInstance(applicationProvider.get(), pulsateDataManagerProvider.get());
	}

	public static PulsateGeofenceManager newInstance(final Application application,
												  final PulsateDataManager pulsateDataManager)
	{
		return new PulsateGeofenceManager(application, pulsateDataManager);
	}
}
