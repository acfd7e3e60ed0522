/*
 * Contract for a workflow action. It describes its configurable properties, receives its event,
 * event context and server context through setters, runs through execute, and afterwards reports
 * success and a result message. Failures surface as the nested ActionException, which carries the
 * Action that raised it.
 */
package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.util.Map;

@SuppressObfuscation
public interface Action {

    public String getDescription();
    public String getPropertyDescription(String property);
    public String getPropertyExample(String property);
    public PropertyDescriptor[] getPropertyDescriptors();

    public boolean isLogAction();
    public void setLogAction(boolean value);
    public String getTriggerName();
    public String getTriggerErrorMessage();
    public String getResultMessage();
    public boolean isSuccess();

    public void setEvent(Object value);
    public void setEventContext(Map<String, Object> ctx);
    public void setOperationService(ServerContext operationService);
    public void execute(EventContext domain, String triggerName) throws Action.ActionException;

    @SuppressObfuscation
    public static class ActionException extends Exception {

        /**
         * The action that failed; no constructor checks it for null.
         */
        private final Action action;

        /**
         * Returns error unchanged when it is already an ActionException, so repeated wrapping
         * across layers keeps the first action and cause chain. Any other throwable is wrapped as
         * the cause, with the given action attached.
         */
        public static ActionException wrap(Throwable error, Action action) {
            return error instanceof ActionException ? (ActionException) error : new ActionException(error, action);
        }

        public ActionException(Action action) {
            this.action = action;
        }

        public ActionException(String message, Action action) {
            super(message);
            this.action = action;
        }

        public ActionException(String message, Throwable cause, Action action) {
            super(message, cause);
            this.action = action;
        }

        public ActionException(Throwable cause, Action action) {
            super(cause);
            this.action = action;
        }

        public Action getAction() {
            return action;
        }
    }
}
