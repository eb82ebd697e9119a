package aero.developer.aca.foo.pulsate;

import com.obvora.internal.messaging.fcm.PulsateFirebaseMessagingService;

/**
 * Abstract and empty, so only a concrete subclass can run as the service.
 */
public abstract class PulsateFCMService extends PulsateFirebaseMessagingService {
}
