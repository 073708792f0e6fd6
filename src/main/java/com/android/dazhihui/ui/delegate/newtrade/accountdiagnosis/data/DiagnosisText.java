/*
 * Maps a plate category code to a descriptive text. The position diagnosis screen reads the code
 * from a 2200 quote reply and uses this text as the plate's name.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.data;

public class DiagnosisText {

    /**
     * Codes 0 to 17 and 27 to 29 each have their own case. Any other code, including 18 to 26 and
     * negatives, goes to default and returns the initial value. Every case assigns once and
     * breaks, so no code falls through into the next case.
     */
    public static String getDiagnosisText(int plateCateCode){
        // Set before the switch so that the default branch still returns a non-null string.
        String diagnosisText = "";
        switch (plateCateCode){
            case 0:{
                diagnosisText = "";
                break;
            }
            case 1: {
                diagnosisText = "";
                break;
            }
            case 2: {
                diagnosisText = "";
                break;
            }
            case 3: {
                diagnosisText = "";
                break;
            }
            case 4: {
                diagnosisText = "";
                break;
            }
            case 5: {
                diagnosisText = "";
                break;
            }
            case 6: {
                diagnosisText = "";
                break;
            }
            case 7: {
                diagnosisText = "";
                break;
            }
            case 8: {
                diagnosisText = "";
                break;
            }
            case 9: {
                diagnosisText = "";
                break;
            }
            case 10: {
                diagnosisText = "";
                break;
            }
            case 11: {
                diagnosisText = "";
                break;
            }
            case 12: {
                diagnosisText = "";
                break;
            }
            case 13: {
                diagnosisText = "";
                break;
            }
            case 14: {
                diagnosisText = "";
                break;
            }
            case 15: {
                diagnosisText = "";
                break;
            }
            case 16: {
                diagnosisText = "";
                break;
            }
            case 17: {
                diagnosisText = "";
                break;
            }
            case 27: {
                diagnosisText = "";
                break;
            }
            case 28: {
                diagnosisText = "";
                break;
            }
            case 29: {
                diagnosisText = "";
                break;
            }

            default:
                break;
        }
        return diagnosisText;
    }
}
