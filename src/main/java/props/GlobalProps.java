/*
 * An app-wide property map, null until assigned; TaggedHandler reads null as empty.
 */
package props;

import java.util.HashMap;

public class GlobalProps {
    public static HashMap<String, Object> values;
}
