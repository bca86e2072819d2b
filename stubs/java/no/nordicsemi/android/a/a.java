// Stand-in for the Nordic DFU library's error-text helper, which the app names only by its renamed
// name no.nordicsemi.android.a.a: b(int) gives the text of an error code broadcast by the stand-in
// DfuBaseService (the type bits 0x3000 are masked off before lookup).
package no.nordicsemi.android.a;

import no.nordicsemi.android.dfu.DfuBaseService;

public class a {
    private a() {
    }

    public static String b(int error) {
        switch ((error & ~0x3000) | DfuBaseService.ERROR_MASK) {
            case DfuBaseService.ERROR_DEVICE_DISCONNECTED:
                return "DFU DEVICE DISCONNECTED";
            case DfuBaseService.ERROR_FILE_NOT_FOUND:
                return "DFU FILE NOT FOUND";
            case DfuBaseService.ERROR_FILE_IO_EXCEPTION:
                return "DFU IO EXCEPTION";
            default:
                return "UNKNOWN (" + error + ")";
        }
    }
}
