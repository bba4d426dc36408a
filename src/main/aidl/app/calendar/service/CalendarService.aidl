package app.calendar.service;

/**
 * The device's speech service, as the app binds it (action "app.calendar.service.CalendarService").
 * Text may carry the engine's own tags, such as [n1] (numbers read as values), [n2] (numbers read
 * digit by digit) and [n0] (the engine's default).
 */
interface CalendarService {
	/** Drops what is being said and what waits, then says the text. */
	const int QUEUE_FLUSH = 0;
	/** Says the text after what is being said and what waits. */
	const int QUEUE_ADD = 1;

	void speak(String text, int mode);

	/** Stops what is being said and drops what waits. */
	void stop();

	/** True while something is being said or waits to be said. */
	boolean isSpeaking();
}
