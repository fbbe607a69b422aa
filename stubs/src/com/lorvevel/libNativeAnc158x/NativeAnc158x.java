package com.lorvevel.libNativeAnc158x;

/**
 * Stand-in for the chip vendor's native AB158x ANC library (libNativeAnc158x, a JNI library that
 * can't be had here). getParallelFFResponse computes, in Java, the magnitude response of the
 * full-adaptive ANC feed-forward filters read from an earbud: the 300 coefficients are taken as
 * three cascades of twenty biquads (b0, b1, b2, a1, a2) for the ES, R and L paths, each scaled by
 * the gain, and evaluated in dB at 64 frequencies from 20 Hz to 20 kHz (48 kHz sampling).
 */
public final class NativeAnc158x {
    private static final int POINTS = 64;
    private static final int BIQUADS_PER_PATH = 20;
    private static final double SAMPLE_RATE = 48000.0;

    private NativeAnc158x() {
    }

    /** Returns {ES, R, L}: three double[] magnitude responses in dB. The header is not used. */
    public static Object[] getParallelFFResponse(byte[] header, double[] coefs, double gain) {
        Object[] outputs = new Object[3];
        for (int path = 0; path < 3; path++) {
            double[] response = new double[POINTS];
            for (int i = 0; i < POINTS; i++) {
                double freq = 20.0 * Math.pow(1000.0, i / (double) (POINTS - 1));
                double w = 2.0 * Math.PI * freq / SAMPLE_RATE;
                double magnitude = gain;
                for (int q = 0; q < BIQUADS_PER_PATH; q++) {
                    int base = (path * BIQUADS_PER_PATH + q) * 5;
                    if (coefs == null || base + 4 >= coefs.length) {
                        break;
                    }
                    magnitude *= biquadMagnitude(coefs[base], coefs[base + 1], coefs[base + 2],
                            coefs[base + 3], coefs[base + 4], w);
                }
                response[i] = 20.0 * Math.log10(Math.max(magnitude, 1e-12));
            }
            outputs[path] = response;
        }
        return outputs;
    }

    private static double biquadMagnitude(double b0, double b1, double b2, double a1, double a2, double w) {
        // H(e^jw) = (b0 + b1 z^-1 + b2 z^-2) / (1 + a1 z^-1 + a2 z^-2)
        double cos1 = Math.cos(w), sin1 = Math.sin(w), cos2 = Math.cos(2 * w), sin2 = Math.sin(2 * w);
        double numRe = b0 + b1 * cos1 + b2 * cos2, numIm = -(b1 * sin1 + b2 * sin2);
        double denRe = 1 + a1 * cos1 + a2 * cos2, denIm = -(a1 * sin1 + a2 * sin2);
        double den = Math.hypot(denRe, denIm);
        return den == 0 ? 0 : Math.hypot(numRe, numIm) / den;
    }
}
