/*
 * Supplies the summary text shown for a given preference.
 */
package unnamed;

import androidx.preference.Preference;

public interface SummarySource {
    CharSequence getSummary(Preference preference);
}
