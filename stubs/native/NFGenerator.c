/*
 * Stand-in for libNFGenerator, the sensor's native packet capture and NetFlow export engine (a
 * device driver-level part that can't be had here). NetFlowGenJNI.start(home) runs it: it reads
 * CAPTURE_MODE and ETHERNET_SELECTED from <home>/conf/sensor/Conf.properties, opens AF_PACKET
 * capture on the selected card (CAPTURE_MODE af_packet, the default) or, for CAPTURE_MODE
 * libpcap, cooked capture on every card, and counts the packets it sees into <home>/conf/
 * nfg.counters (flows sent, flows dropped, packets seen, packets processed). It exports no
 * flows. It returns 1 when AF_PACKET capture can't be opened, 2 when the libpcap mode can't.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <linux/if_ether.h>
#include <linux/if_packet.h>
#include <net/if.h>
#include <poll.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

static void setting(const char *conf, const char *key, char *value, size_t size) {
    char line[1024];
    size_t n = strlen(key);
    FILE *f = fopen(conf, "r");
    value[0] = 0;
    if (!f) return;
    while (fgets(line, sizeof line, f)) {
        if (strncmp(line, key, n) == 0 && line[n] == '=') {
            snprintf(value, size, "%s", line + n + 1);
            value[strcspn(value, "\r\n")] = 0;
        }
    }
    fclose(f);
}

JNIEXPORT jint JNICALL Java_com_adventnet_nfg_jni_NetFlowGenJNI_start(JNIEnv *env, jobject self, jstring jhome) {
    char home[4096], conf[4200], counters[4200], mode[64], card[256];
    const char *h = (*env)->GetStringUTFChars(env, jhome, 0);
    snprintf(home, sizeof home, "%s", h);
    (*env)->ReleaseStringUTFChars(env, jhome, h);
    size_t len = strlen(home);
    while (len > 0 && (home[len - 1] == '\\' || home[len - 1] == '/')) home[--len] = 0;
    snprintf(conf, sizeof conf, "%s/conf/sensor/Conf.properties", home);
    snprintf(counters, sizeof counters, "%s/conf/nfg.counters", home);
    setting(conf, "CAPTURE_MODE", mode, sizeof mode);
    setting(conf, "ETHERNET_SELECTED", card, sizeof card);

    int fd;
    if (strcmp(mode, "libpcap") != 0) {
        fd = socket(AF_PACKET, SOCK_RAW, htons(ETH_P_ALL));
        if (fd < 0) return 1;
        if (card[0]) {
            struct sockaddr_ll addr;
            memset(&addr, 0, sizeof addr);
            addr.sll_family = AF_PACKET;
            addr.sll_protocol = htons(ETH_P_ALL);
            addr.sll_ifindex = if_nametoindex(card);
            if (addr.sll_ifindex == 0 || bind(fd, (struct sockaddr *) &addr, sizeof addr) < 0) {
                close(fd);
                return 1;
            }
        }
    } else {
        fd = socket(AF_PACKET, SOCK_DGRAM, htons(ETH_P_ALL));
        if (fd < 0) return 2;
    }

    unsigned long long packets = 0;
    char buffer[65536];
    time_t last = 0;
    for (;;) {
        struct pollfd p = {fd, POLLIN, 0};
        if (poll(&p, 1, 1000) > 0 && recv(fd, buffer, sizeof buffer, 0) >= 0) packets++;
        if (time(NULL) != last) {
            last = time(NULL);
            FILE *f = fopen(counters, "w");
            if (f) {
                fprintf(f, "0 0 %llu %llu\n", packets, packets);
                fclose(f);
            }
        }
    }
}
