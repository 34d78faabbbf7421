/*
 * Keeps the card access data and phone number in one shared, mutable singleton; util.j reads K, L
 * and M to build its NFC command.
 */
package de.valvidex.core.data;

/**
 * The data of the running ident. K, L and M are the access data of the ID card: card number,
 * birth date and expiry date (dates as yyMMdd); P is the user's phone number.
 */
public class j {
    private static final j INSTANCE = new j();

    public String K;
    public String L;
    public String M;
    public String P;

    public static j d() {
        return INSTANCE;
    }
}
