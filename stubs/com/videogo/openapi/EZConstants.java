package com.videogo.openapi;

/**
 * Stand-in for the camera SDK's constants (the vendor SDK is served by no registry): the pan-tilt
 * directions and actions.
 */
public class EZConstants {

    public enum EZPTZCommand {
        EZPTZCommandLeft, EZPTZCommandRight, EZPTZCommandUp, EZPTZCommandDown
    }

    public enum EZPTZAction {
        EZPTZActionSTART, EZPTZActionSTOP
    }
}
