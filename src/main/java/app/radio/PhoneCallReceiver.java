/*
 * Turns telephony call-state changes into five events that subclasses implement: incoming call
 * started or ended, outgoing call started or ended, and missed call. An outgoing-call broadcast
 * only records the dialed number in a listener shared by all receiver instances, and any other
 * broadcast registers that listener with TelephonyManager. The listener remembers the previous
 * state, direction, start time and number, so each transition can be classified.
 */
package app.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Accéder aux informations lies aux appels téléphoniques (appel entrant / sortant)
 *
 */
public abstract class PhoneCallReceiver extends BroadcastReceiver
{
    /**
     * Static, so the call state tracked between broadcasts survives across receiver instances; it
     * is created lazily on the first onReceive.
     */
    static CallStateListener listener = null;
    protected Context context;

    public PhoneCallReceiver() {
    	AppUtils.logDebugTag("MyApp", "PhonecallReceiver PhonecallReceiver()");
    }

    /**
     * Gérer les detections des appels et les mettre en parallèle avec les actions
     * dans les méthodes abstraites.
     */
    public class CallStateListener extends PhoneStateListener
    {
        /**
         * Starts at IDLE, so an initial IDLE callback is dropped by the equality check below.
         */
        int lastState = TelephonyManager.CALL_STATE_IDLE;
        Date callStartTime;
        boolean isIncoming;
        String phoneNumber;

        public void setPhoneNumber(String number)
        {
        	phoneNumber = number;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber)
        {
            super.onCallStateChanged(state, incomingNumber);
            AppUtils.logDebugTag("MyApp", "PhonecallReceiver onCallStateChanged");
            // Repeated reports of the same state fire no event.
            if(lastState == state) return;

            switch(state)
            {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                phoneNumber = incomingNumber;
                onIncomingCallStarted(incomingNumber, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // OFFHOOK right after RINGING means the incoming call was answered, which fires
                // nothing; coming from IDLE it starts an outgoing call with the number saved from
                // ACTION_NEW_OUTGOING_CALL.
                if(lastState != TelephonyManager.CALL_STATE_RINGING)
                {
                    isIncoming = false;
                    callStartTime = new Date();
                    onOutgoingCallStarted(phoneNumber, callStartTime);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // Trace: IDLE, RINGING, IDLE gives onIncomingCallStarted then onMissedCall, while
                // IDLE, RINGING, OFFHOOK, IDLE gives onIncomingCallStarted then
                // onIncomingCallEnded with the start time taken at the ring.
                if(lastState == TelephonyManager.CALL_STATE_RINGING)
                {
                    onMissedCall(phoneNumber, callStartTime);
                }
                else if(isIncoming)
                {
                    onIncomingCallEnded(phoneNumber, callStartTime, new Date());
                }
                else
                {
                    onOutgoingCallEnded(phoneNumber, callStartTime, new Date());
                }
                break;
            }
            lastState = state;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
    	AppUtils.logDebugTag("MyApp", "PhonecallReceiver onReceive()");
    	this.context = context;

        if (listener == null) {
        	listener = new CallStateListener();
        }
        // Outgoing-call broadcasts only store the number and return before the listener is
        // registered.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL))
        {
            listener.setPhoneNumber(intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER));
            return;
        }

        TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Every other broadcast registers the same listener object again, so its saved state
        // carries over.
        telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /** Ces evenements seront pris en compte(override) par les classes filles */
    protected abstract void onIncomingCallStarted(String number, Date start);
    protected abstract void onOutgoingCallStarted(String number, Date start);
    protected abstract void onIncomingCallEnded(String number, Date start, Date end);
    protected abstract void onOutgoingCallEnded(String number, Date start, Date end);
    protected abstract void onMissedCall(String number, Date start);

}
