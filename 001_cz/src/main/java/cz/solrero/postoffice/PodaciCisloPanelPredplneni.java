package cz.solrero.postoffice;

/** Contract data the posting number panel needs from the prefill settings. */
public interface PodaciCisloPanelPredplneni {

    String getObvodZakCis(Object smlouvaId);

    String getTypPodavatele(Object smlouvaId);
}
