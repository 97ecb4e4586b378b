/*
 * Static helper whose one method takes an SLF4J LoggingEvent and returns a String.
 */
package logging2;

import org.slf4j.event.LoggingEvent;

public final class LoggingEventHelper {

  public static String formatEvent(LoggingEvent e) {
    return null;
  }
}
