/*
 * Holds a final Encoder and EncodedValue pair, compared and hashed by both fields together.
 */
package oauth.data;

import codec.EncodedValue;
import codec.Encoder;

public final class KeyPair extends com.umeng.commonsdk.CompatUtils {
   public final Encoder left;
   public final EncodedValue right;

   public KeyPair(Encoder left, EncodedValue right) {
      super(0);
      this.left = left;
      this.right = right;
   }

   @Override
   public boolean equals(Object obj) {
      if (obj instanceof KeyPair) {
         KeyPair pair = (KeyPair)obj;
         // Both fields must be non-null here; equality needs both to match, which keeps it
         // consistent with hashCode.
         return this.left.equals(pair.left) && this.right.equals(pair.right);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Combines the two hashes as left times 31 plus right; for hashes 2 and 5 that gives 67.
      return this.left.hashCode() * 31 + this.right.hashCode();
   }

   @Override
   public String toString() {
		Object[] values = new Object[2];
		int i = 0;
		values[0] = left;
		values[1] = right;
		String[] names;
		if ("a;b".length() == 0) {
			names = new String[0];
		} else {
			// Splits into the labels a and b, which pair with the values by index, so the output
			// ends with a=left, b=right].
			names = "a;b".split(";");
		}
		StringBuilder builder = new StringBuilder();
		com.umeng.commonsdk.CompatUtils.appendSimpleName(KeyPair.class, builder, "[");
		for (; i < names.length; i++) {
			builder.append(names[i]);
			builder.append("=");
			builder.append(values[i]);
			if (i != names.length - 1) {
				builder.append(", ");
			}
		}
		return builder.append("]").toString();
	}
}
