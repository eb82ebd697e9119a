package com.obvora.external.pulsate;

/**
 * A named revenue event with an amount in a currency. It is sent as a "Revenue" custom event.
 */
public class PulsateRevenueEvent {

    public final String mEventName;

    public final Double mAmount;

    public final Currency mCurrency;

    public PulsateRevenueEvent(String eventName, Double amount, Currency currency) {
        this.mEventName = eventName;
        this.mAmount = amount;
        this.mCurrency = currency;
    }

    /**
     * An ISO 4217 currency, for example new Currency("EUR").
     */
    public static class Currency {

        private final java.util.Currency mCurrency;

        public Currency(String currencyCode) {
            this.mCurrency = java.util.Currency.getInstance(currencyCode);
        }

        public String getCurrencySymbol() {
            return mCurrency.getSymbol();
        }
    }
}
