/*
 * Turns one BlockInfo at a time into complaint and blocked-number updates against a store that
 * subclasses supply through the abstract lookup, add, replace and remove hooks. createObject must
 * run first, because it stores the BlockInfo that addOrUpdateBlockedNumber reads through
 * getBlockInfo; until then that field is null.
 */
package com.eldevex.common.service;

import com.eldevex.common.model.Activity;
import com.eldevex.common.model.BlockInfo;
import com.eldevex.common.model.BlockedNumber;

public abstract class AbstractActivityCreator {
   /**
    * Set only by createObject, and true only when the current BlockInfo is both a complaint and a
    * block; it becomes the wasCreatedFromComplaint value of a blocked entry.
    */
   private boolean createABlockedNumber = false;
   private BlockInfo blockInfo;

   public void createObject(BlockInfo blockInfo) {
      setBlockInfo(blockInfo);
      createABlockedNumber = false;

      BlockedNumber blockedNumber = blockInfo.getBlockedNumber();

      // A null number skips all work, so neither a complaint nor a block is recorded.
      if (blockedNumber.getNumber() != null) {
         if (blockInfo.isAComplaint()) {
            addOrUpdateComplaint();

            if (blockInfo.isBlocked()) {
               // This flag is reset for each BlockInfo, so only a complaint-and-block marks its
               // entry as created from a complaint.
               createABlockedNumber = true;
               addOrUpdateBlockedNumber();
            }
         } else if (blockInfo.isBlocked()) {
            // A block without a complaint leaves the flag false, so the entry is marked as not
            // created from a complaint.
            addOrUpdateBlockedNumber();
         }
      }
   }

   public void addOrUpdateBlockedNumber() {
      BlockInfo blockInfo = getBlockInfo();
      BlockedNumber blockedNumber = blockInfo.getBlockedNumber();
      if (!blockInfo.isBlocked()) {
         blockedNumber.setWasCreatedFromComplaint(true);
      } else {
         blockedNumber.setWasCreatedFromComplaint(createABlockedNumber);
      }

      BlockedNumber existingBlockedNumber = getBlockedNumberByNumber(blockedNumber.getNumber());

      // With no existing entry, a BlockInfo that is not blocked adds nothing.
      if (existingBlockedNumber == null) {
         if (blockInfo.isBlocked()) {
            addBlockedNumber(blockedNumber.getPermanentTransactionKey(), blockedNumber);
         }
      } else {
         // The larger count wins: existing 5 with incoming 3 keeps 5, and incoming 8 gives 8.
         int timesBlocked = existingBlockedNumber.getTimesBlocked();
         int newTimesBlocked = blockedNumber.getTimesBlocked();
         // Don't want to lose the times blocked
         timesBlocked = timesBlocked < newTimesBlocked ? newTimesBlocked : timesBlocked;
         blockedNumber.setTimesBlocked(timesBlocked);

         if (!blockInfo.isBlocked()) {
            removeBlockedNumber(existingBlockedNumber);
         } else {
            replaceBlockedNumber(blockedNumber);
         }
      }
   }

   public abstract void addOrUpdateComplaint();

   protected abstract BlockedNumber getBlockedNumberByNumber(String phoneNumber);

   protected abstract void addBlockedNumber(String key, BlockedNumber blockedNumber);

   protected abstract void replaceBlockedNumber(BlockedNumber existingBlockedNumber);

   protected abstract void removeBlockedNumber(BlockedNumber existingblockedNumber);

   protected abstract void addActivity(Activity activity, boolean wasCreatedFromComplaint);

   protected BlockInfo getBlockInfo() {
      return blockInfo;
   }

   private void setBlockInfo(BlockInfo blockInfo) {
      this.blockInfo = blockInfo;
   }

}
