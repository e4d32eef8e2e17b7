/*
 * Holds app-wide paywall settings as mutable static fields: a revision number, an on/off flag, the
 * position of the line capture mode and a JSON table of placements. The class is abstract and has
 * only static members, so it is never instantiated, and any code may read or overwrite the fields
 * at any time.
 */
package app.graph;

import modes.CaptureMode;

public abstract class PaywallConfig {
    public static int revision = 1;
    public static boolean enabled = false;

    /**
     * Computed once, when this class is first initialized, from CaptureMode's ordered list; the
     * stored int does not follow later changes to that list.
     */
    public static int lineIndex = CaptureMode.orderedValues.indexOf(CaptureMode.LINE);
    public static String homePageKey = "home_page";
    /**
     * A JSON object whose seven placement keys each map the keys in, uk and us to the same string,
     * common-paywall. The leading newline and the trailing spaces are only whitespace around the
     * object.
     */
    public static String placementsJson = "\n"
            + "        {\n"
            + "          \"home_pro_button\": {\n"
            + "            \"in\": \"common-paywall\",\n"
            + "            \"uk\": \"common-paywall\",\n"
            + "            \"us\": \"common-paywall\"\n"
            + "          },\n"
            + "          \"onboarding\": {\n"
            + "            \"in\": \"common-paywall\",\n"
            + "            \"uk\": \"common-paywall\",\n"
            + "            \"us\": \"common-paywall\"\n"
            + "          },\n"
            + "          \"app_open\": {\n"
            + "            \"in\": \"common-paywall\",\n"
            + "            \"uk\": \"common-paywall\",\n"
            + "            \"us\": \"common-paywall\"\n"
            + "          },\n"
            + "          \"settings\": {\n"
            + "            \"in\": \"common-paywall\",\n"
            + "            \"uk\": \"common-paywall\",\n"
            + "            \"us\": \"common-paywall\"\n"
            + "          },\n"
            + "          \"tools\": {\n"
            + "            \"in\": \"common-paywall\",\n"
            + "            \"uk\": \"common-paywall\",\n"
            + "            \"us\": \"common-paywall\"\n"
            + "          },\n"
            + "          \"share_project\": {\n"
            + "            \"in\": \"common-paywall\",\n"
            + "            \"uk\": \"common-paywall\",\n"
            + "            \"us\": \"common-paywall\"\n"
            + "          },\n"
            + "          \"tools_upgrade_btn\": {\n"
            + "            \"in\": \"common-paywall\",\n"
            + "            \"uk\": \"common-paywall\",\n"
            + "            \"us\": \"common-paywall\"\n"
            + "          }\n"
            + "        }\n"
            + "        ";

}
