package com.example.new_test_lab.ws;

import com.example.new_test_lab.event.TestStatusChangedEvent;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

@Deprecated
public class WebSocketHandler extends TextWebSocketHandler {

    private static final Logger log = LoggerFactory.getLogger(WebSocketHandler.class);

    /**
     * Static, so every handler instance shares one registry keyed by link code; each list holds
     * all open sessions for that link.
     */
    private static final Map<String, List<WebSocketSession>> sessionMap = new ConcurrentHashMap<>();

    @Override
    public void afterConnectionEstablished(WebSocketSession session) throws Exception {

        // A session without a non-empty linkCode attribute is never registered and so never
        // receives status events.
        String linkCode = session.getAttributes().getOrDefault("linkCode", "").toString();

        if (StringUtils.isNotEmpty(linkCode)) {
            // The list is found or made and the session added in one atomic step for the link code,
            // so concurrent connects and closes for it never lose a session.
            sessionMap.compute(linkCode, (code, sessions) -> {
                sessions = sessions == null ? new CopyOnWriteArrayList<>() : sessions;
                sessions.add(session);
                return sessions;
            });
        }
    }

    @Override
    public void afterConnectionClosed(WebSocketSession session, CloseStatus status) throws Exception {
        // A session without a linkCode attribute was never registered, so nothing is removed.
        String linkCode = session.getAttributes().getOrDefault("linkCode", "").toString();
        sessionMap.computeIfPresent(linkCode, (code, sessions) -> {
            sessions.remove(session);
            // keep the entry while other sessions for the same link are still open
            return sessions.isEmpty() ? null : sessions;
        });
    }

    public void onTestStatusChangedEvent(TestStatusChangedEvent event) {
        ObjectMapper mapper = new ObjectMapper();
        List<WebSocketSession> sessions = sessionMap.get(event.getLinkCode());
        if (sessions != null) {
            for (WebSocketSession session : sessions) {
                // The event is serialized again for each session; a send failure is logged and
                // delivery goes on to the sessions after it.
                try {
                    session.sendMessage(new TextMessage(mapper.writeValueAsString(event)));
                } catch (IOException e) {
                    log.error("Error on sending message via web socket to " + event.getLinkCode(), e);
                }
            }
        }
    }
}
