/*
 * Reads the phone's IMEI, IMSI and GSM cell location and cell id through one TelephonyManager
 * fetched at construction. Each getter checks for a missing manager and catches SecurityException,
 * so callers get null ids or 0 cell values instead of an exception.
 */
package com.ralvalix.jkezt.utils;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * The phone's identity as the server takes it. Without the permission or a SIM, the ids are null
 * and the cell values 0.
 */
public final class DeviceIdentity {

    /**
     * May be null on a device without telephony; every getter checks it first.
     */
    private final TelephonyManager telephony;

    public DeviceIdentity(Context context) {
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getImei() {
        try {
            // A denied phone-state permission throws SecurityException, which gives null.
            return telephony == null ? null : telephony.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getImsi() {
        try {
            return telephony == null ? null : telephony.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public int getLac() {
        GsmCellLocation cell = gsmCell();
        // 0 stands for "unknown" when there is no GSM cell.
        return cell == null ? 0 : cell.getLac();
    }

    public int getCid() {
        GsmCellLocation cell = gsmCell();
        return cell == null ? 0 : cell.getCid();
    }

    /**
     * Shared by getLac and getCid; a non-GSM cell location (for example CDMA) or none at all gives
     * null, so both report 0.
     */
    private GsmCellLocation gsmCell() {
        try {
            CellLocation cell = telephony == null ? null : telephony.getCellLocation();
            return cell instanceof GsmCellLocation ? (GsmCellLocation) cell : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
