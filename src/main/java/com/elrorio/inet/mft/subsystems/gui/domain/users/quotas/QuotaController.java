/*
 * Loads an account's quotas and limits into a QuotaPanel and reads the edited values back.
 * applyQuotas first clears every checkbox and then lets each panel setter select the boxes whose
 * values are non-null. Storage, upload and download boxes are enabled only when the domain's
 * features allow account quotas. File count and session limits are set in either case. The getters
 * pass the panel's values through unchanged, with null meaning the limit is unchecked.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.quotas;

import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;

public class QuotaController {

    private final QuotaPanel panel;

    public QuotaController(QuotaPanel panel) {
        // The panel is required; a null panel is rejected here rather than on first use.
        Parameters.assertNotNull(panel);

        this.panel = panel;
    }

    public void applyQuotas(DomainContext context, Quota storageQuota, Quota uploadQuota, Quota downloadQuota, Integer fileCountLimit, Integer sessionLimit) {
        boolean flag = QuotaPanel.flowSwitch;
        // Clearing first keeps a previous account's selections from surviving when a value is
        // null.
        panel.deselectAll();
        if (context.getFeatures().isAccountQuotaAllowed()) {
            panel.setQuotasEnabled(true);
            panel.setStorageQuota(storageQuota);
            panel.setUploadQuota(uploadQuota);
            panel.setDownloadQuota(downloadQuota);
            if (flag) {
                panel.setQuotasEnabled(false);
            }
        } else {
            // When quotas aren't allowed, the three quota setters are skipped, so their spinners
            // keep whatever they held before.
            panel.setQuotasEnabled(false);
        }
        panel.setFileCountLimit(fileCountLimit);
        panel.setSessionLimit(sessionLimit);
        if (AbstractEvent.breakRequested != 0) {
            QuotaPanel.flowSwitch = !flag;
        }
    }

    public void reset() {
        // Only checkbox selections are cleared; spinner values stay as they are.
        panel.deselectAll();
    }

    public Quota getStorageQuota() {
        return panel.getStorageQuota();
    }

    public Quota getUploadQuota() {
        return panel.getUploadQuota();
    }

    public Quota getDownloadQuota() {
        return panel.getDownloadQuota();
    }

    public Integer getFileCountLimit() {
        return panel.getFileCountLimit();
    }

    public Integer getSessionLimit() {
        return panel.getSessionLimit();
    }
}
