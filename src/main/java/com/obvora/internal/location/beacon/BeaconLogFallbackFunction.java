/*
 * Builds the fallback used when loading a stored beacon log fails. The error is dropped and a new
 * log entry is emitted instead, holding the beacon ids, event and event time, so the caller still
 * gets a log to append to.
 */
package com.obvora.internal.location.beacon;

import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * Supplies a fresh beacon log entry when no stored log can be loaded.
 */
public final class BeaconLogFallbackFunction implements
        Function<Throwable, SingleSource<PulsateBeaconLogDBO>> {
  public final String beaconUuid;
  public final String beaconMajor;
  public final String beaconMinor;
  public final String event;
  public final long eventTime;

  public BeaconLogFallbackFunction(
          String beaconUuid, String beaconMajor, String beaconMinor, String event, long eventTime) {
    this.beaconUuid = beaconUuid;
    this.beaconMajor = beaconMajor;
    this.beaconMinor = beaconMinor;
    this.event = event;
    this.eventTime = eventTime;
  }

  @Override
  public SingleSource<PulsateBeaconLogDBO> apply(Throwable throwable) {
    // The incoming throwable is ignored; the last three constructor arguments are left as empty
    // strings.
    return Single.just(new PulsateBeaconLogDBO(
            beaconUuid,
            beaconMajor,
            beaconMinor,
            event,
            eventTime,
            "",
            "",
            ""
    ));
  }
}
