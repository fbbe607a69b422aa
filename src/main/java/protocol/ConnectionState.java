package protocol;

/** Framing of the bytes on a link, which picks the host's parser. */
public enum ConnectionState {
    Bypass,
    Nmea,
    H4,
    H5,
    Ascii
}
