/*
 * Stand-in for the speedtest command-line tool (another company's program, which measures the
 * internet connection against its servers). It measures a real transfer on this machine: a
 * download and an upload of 64 MiB and ten round trips over TCP to a server it runs itself on
 * localhost, and prints the result as JSON with the fields SpeedTestThread reads (bandwidth in
 * bytes per second, capped at 2147483647 as the field's range; latency and jitter in ms). The
 * options (--accept-gdpr, --accept-license, --format json) are taken and need no answer.
 */
#include <netdb.h>
#include <arpa/inet.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define SIZE (64L * 1024 * 1024)
#define PINGS 10

static struct sockaddr_storage server;
static socklen_t server_len;
static char server_ip[64];

static double now(void) {
    struct timeval t;
    gettimeofday(&t, NULL);
    return t.tv_sec + t.tv_usec / 1e6;
}

static void transfer(int fd, int sending) {
    static char buffer[65536];
    long done = 0;
    while (done < SIZE) {
        long n = SIZE - done < (long) sizeof buffer ? SIZE - done : (long) sizeof buffer;
        n = sending ? send(fd, buffer, n, 0) : recv(fd, buffer, n, 0);
        if (n <= 0) break;
        done += n;
    }
}

/* Serves one command a connection: D sends SIZE bytes, U takes SIZE bytes, P echoes PINGS bytes. */
static void *serve(void *arg) {
    int listener = *(int *) arg;
    for (;;) {
        int fd = accept(listener, NULL, NULL);
        char c;
        if (fd < 0) continue;
        if (recv(fd, &c, 1, 0) == 1) {
            if (c == 'D') transfer(fd, 1);
            else if (c == 'U') { transfer(fd, 0); send(fd, "k", 1, 0); }
            else if (c == 'P') for (int i = 0; i < PINGS && recv(fd, &c, 1, 0) == 1; i++) send(fd, &c, 1, 0);
        }
        close(fd);
    }
    return NULL;
}

static int connect_to_server(char command) {
    int fd = socket(server.ss_family, SOCK_STREAM, 0);
    if (fd < 0 || connect(fd, (struct sockaddr *) &server, server_len) < 0) { perror("connect"); exit(2); }
    send(fd, &command, 1, 0);
    return fd;
}

static int32_t bandwidth(double seconds) {
    double b = SIZE / seconds;
    return b > 2147483647.0 ? 2147483647 : (int32_t) b;
}

int main(void) {
    struct addrinfo hints, *ai;
    memset(&hints, 0, sizeof hints);
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo("localhost", "0", &hints, &ai) != 0) { fprintf(stderr, "localhost not found\n"); return 2; }
    int listener = socket(ai->ai_family, SOCK_STREAM, 0);
    if (listener < 0 || bind(listener, ai->ai_addr, ai->ai_addrlen) < 0 || listen(listener, 4) < 0) { perror("listen"); return 2; }
    server_len = sizeof server;
    getsockname(listener, (struct sockaddr *) &server, &server_len);
    void *a = server.ss_family == AF_INET ? (void *) &((struct sockaddr_in *) &server)->sin_addr : (void *) &((struct sockaddr_in6 *) &server)->sin6_addr;
    inet_ntop(server.ss_family, a, server_ip, sizeof server_ip);
    freeaddrinfo(ai);
    pthread_t t;
    pthread_create(&t, NULL, serve, &listener);

    double rtt[PINGS], latency = 0, jitter = 0;
    int fd = connect_to_server('P');
    for (int i = 0; i < PINGS; i++) {
        char c = 'p';
        double start = now();
        send(fd, &c, 1, 0);
        recv(fd, &c, 1, 0);
        rtt[i] = (now() - start) * 1000;
        latency += rtt[i] / PINGS;
        if (i > 0) jitter += (rtt[i] > rtt[i - 1] ? rtt[i] - rtt[i - 1] : rtt[i - 1] - rtt[i]) / (PINGS - 1);
    }
    close(fd);

    double start = now();
    fd = connect_to_server('D');
    transfer(fd, 0);
    close(fd);
    double down = now() - start;

    start = now();
    fd = connect_to_server('U');
    transfer(fd, 1);
    char ok;
    recv(fd, &ok, 1, 0);
    close(fd);
    double up = now() - start;

    char stamp[32];
    time_t clock = time(NULL);
    strftime(stamp, sizeof stamp, "%Y-%m-%dT%H:%M:%SZ", gmtime(&clock));
    printf("{\"type\":\"result\",\"timestamp\":\"%s\",\"ping\":{\"jitter\":%.3f,\"latency\":%.3f},"
           "\"download\":{\"bandwidth\":%d,\"bytes\":%ld,\"elapsed\":%d},"
           "\"upload\":{\"bandwidth\":%d,\"bytes\":%ld,\"elapsed\":%d},"
           "\"isp\":\"This machine\",\"server\":{\"host\":\"localhost\",\"ip\":\"%s\",\"location\":\"This machine\"}}\n",
           stamp, jitter, latency, bandwidth(down), SIZE, (int) (down * 1000), bandwidth(up), SIZE, (int) (up * 1000), server_ip);
    return 0;
}
