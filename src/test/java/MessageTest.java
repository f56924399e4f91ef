/*
 * Checks the program's message exchange with a web server, played by WebServerStub over a
 * temporary directory. A notice file goes into the status bar, a message file for id 5 opens a
 * dialog, and typed answers are written to an answers file. Each test leaves a message, forces a
 * poll with poll() or elapse(), then answers the dialog through Sim.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Tests 1 and 2 read the state left by startup, so they must run first. The unordered tests run
 * after them, and each one ends with the message file gone, which noMessageShowsNothing relies on.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MessageTest {
	static WebServerStub Web;
	static Path Data, Msg, Ans;

	@BeforeAll
	static void start() throws Exception {
		Data = Files.createTempDirectory("web");
		Web = WebServerStub.start(0, Data);
		Files.writeString(Data.resolve("aktMessage.txt"), "Heute Abgabe\nbis 12 Uhr\n");
		Msg = Data.resolve("messages/5.txt");
		Ans = Data.resolve("answers/5.txt");
		Files.createDirectories(Msg.getParent());
		leave("Bitte melden");   // before start: the program's own timer finds it
		Sim.start("id=5", "url=http://localhost:" + Web.port + "/");
	}

	@AfterAll
	static void stop() { Web.stop(); }

	static void leave(String text) throws Exception { Files.writeString(Msg, text + "\n"); }

	// a poll as if the 30 s since the last one had passed
	static void poll() throws Exception {
		EventQueue.invokeAndWait(() -> {
			// Zero makes the timer treat the last poll as long past, so MessageTimer reads the
			// message file at once.
			InMessage.oldtime = 0;
			InMessage.MessageTimer(LogicGateSim.MySchematicPanel);
		});
	}

	// polls as if d ms had passed since "Später erneut lesen" set oldtime to that moment + 2 min
	static void elapse(long later, long d) throws Exception {
		EventQueue.invokeAndWait(() -> {
			// The sum reduces to now + 120000 − d, so later cancels out. For d = 140000, oldtime
			// lies 20 s back and no dialog is expected; for d = 151000 it lies 31 s back and the
			// message must show again.
			InMessage.oldtime = later - d + System.currentTimeMillis() - (later - 120000);
			InMessage.MessageTimer(LogicGateSim.MySchematicPanel);
		});
	}

	static void shown(String text) throws Exception {
		Sim.waitFor(() -> Sim.optionPane() != null, 10000);
		assertEquals(text, Sim.optionPane().getMessage());
	}

	@Test
	@Order(1)
	void noticeInStatusBarAtStart() {
		assertEquals("Heute Abgabe bis 12 Uhr", LogicGateSim.MyStatusPanel.Text);
	}

	@Test
	@Order(2)
	void messageAppearsAndOkRemovesIt() throws Exception {
		shown("Bitte melden");   // the first poll comes 5 s after start
		Sim.answer("OK");
		Sim.waitFor(() -> !Files.exists(Msg), 5000);
	}

	@Test
	void laterShowsItAgainOnlyAfterTwoAndAHalfMinutes() throws Exception {
		leave("Später");
		poll();
		shown("Später");
		long now = System.currentTimeMillis();
		Sim.answer("Sp\u00e4ter erneut lesen");
		Sim.waitFor(() -> !InMessage.MessageWindowOpen, 5000);
		// The answer puts oldtime two minutes past the press; the 2000 ms delta covers the gap
		// between reading now and the handler running.
		assertEquals(now + 120000, InMessage.oldtime, 2000);
		assertTrue(Files.exists(Msg));
		long later = InMessage.oldtime;
		elapse(later, 140000);
		Sim.sleep(1000);
		assertNull(Sim.optionPane());
		elapse(later, 151000);
		shown("Später");
		Sim.answer("OK");
		Sim.waitFor(() -> !Files.exists(Msg), 5000);
	}

	@Test
	void answerRemovesMessageAndStoresAnswer() throws Exception {
		leave("Frage?");
		poll();
		shown("Frage?");
		Sim.answer("Antworten");
		Sim.answer("Ja & gut, 100%");
		Sim.waitFor(() -> Files.exists(Ans), 5000);
		// The ampersand, comma and percent sign must reach the stored answer unchanged, with one
		// trailing newline.
		assertEquals("Ja & gut, 100%\n", Files.readString(Ans));
		assertFalse(Files.exists(Msg));
		Sim.waitFor(() -> LogicGateSim.MyStatusPanel.Text.equals("Antwort gespeichert"), 5000);
	}

	@Test
	void cancelledAnswerSendsNothing() throws Exception {
		// An earlier test may already have stored an answer, so only a change to the file counts.
		String before = Files.exists(Ans) ? Files.readString(Ans) : "";
		leave("Noch da?");
		poll();
		shown("Noch da?");
		Sim.answer("Antworten");
		Sim.answer(null);
		Sim.waitFor(() -> !InMessage.MessageWindowOpen, 5000);
		assertEquals(before, Files.exists(Ans) ? Files.readString(Ans) : "");
		assertFalse(Files.exists(Msg));
	}

	@Test
	void noMessageShowsNothing() throws Exception {
		poll();
		Sim.sleep(1500);
		assertNull(Sim.optionPane());
		assertFalse(InMessage.MessageWindowOpen);
	}
}
