/*
 * Immutable holder for session settings, policy, label and a list of entries, with a mutable
 * Builder for the defaults. The static initializer builds one instance from a fresh Builder, with
 * empty entries and null policy and settings.
 */
package app.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SessionState {
   public static final int DEFAULT_FLAG = 0;
   public final List entries;
   public final String label;
   public final SessionPolicy policy;
   public final SessionSettings settings;

   static {
      Builder builder = new Builder();
      // The builder's list is wrapped unmodifiable, so that instance's entries cannot be changed
      // through it.
      new SessionState(builder.settings, Collections.unmodifiableList(builder.entries), builder.policy, builder.label);
   }

   /**
    * Stores the given references as they are; whether entries can change depends on the list the
    * caller passes.
    */
   public SessionState(SessionSettings settings, List<SessionEntry> entries, SessionPolicy policy, String label) {
      this.settings = settings;
      this.entries = entries;
      this.policy = policy;
      this.label = label;
   }

   public static final class Builder {
      /**
       * Public and mutable; entries added here show up in any list wrapped over it.
       */
      public final ArrayList entries = new ArrayList<>();
      public String label = "";
      public SessionPolicy policy = null;
      public SessionSettings settings = null;
   }
}
