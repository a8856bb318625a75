/*
 * Holds a single Base64-encoded string constant for use by other classes.
 */
package ad.sdk.core;

public class EncodedValue {

    /**
     * Public and not final, so any class can reassign it at runtime.
     */
    public static String value =
            "ICAgewogICAgICAgICJsb2dfZG9tYWluIjogImh0dHA6Ly9hcHJ6MS53YW55dWVzcnYuY29tLyxodHRwOi8vYXByejIud2FueXVlc3J2LmNvbS8iLAogICAgICAgICJ1cGRhdGVfZG9tYWluIjogImh0dHA6Ly9hcGFwaTEud2FueXVlc3J2LmNvbS8saHR0cDovL2FwYXBpMi53YW55dWVzcnYuY29tLyIsCiAgICAgICAgInB1c2hfaHRfZG9tYWluIjogImh0dHA6Ly91MS53c2VydmNpZS5jb206NDAwMDEvLGh0dHA6Ly91Mi53c2VydmNpZS5jb206NDAwMDEvLGh0dHA6Ly91My53c2VydmNpZS5jb206NDAwMDEvLGh0dHA6Ly91NC53c2VydmNpZS5jb206NDAwMDEvIiwKICAgICAgICAicHVzaF90dF9kb21haW4iOiAiaHR0cDovL2FwYXBpMS53YW55dWVzcnYuY29tLyxodHRwOi8vYXBhcGkyLndhbnl1ZXNydi5jb20vIgogICAgfQogICAg";
}
