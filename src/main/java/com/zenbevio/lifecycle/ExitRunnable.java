package com.zenbevio.lifecycle;

/**
 * Runnable that ends the process.
 */
final class ExitRunnable implements Runnable {
    @Override
    public void run() {
        // Exit status 0 means normal termination; every thread stops, not only this one.
        System.exit(0);
    }
}
